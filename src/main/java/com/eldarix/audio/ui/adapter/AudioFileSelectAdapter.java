/*
 * Lists audio files with a checkbox and tracks the selected rows by layout position, up to
 * maxSelect of them. setSelect updates the selection list and redraws every row. convert reads
 * that list to tick each row's checkbox, and getSelectBeans maps the stored positions back to
 * MediaBean items. Because positions are stored rather than items, changing the data list leaves
 * the selection on whatever now sits at those positions.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class AudioFileSelectAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    /**
     * Selected positions in the order they were chosen, with the oldest at index 0.
     */
    private List<Integer>selects=new ArrayList<>();
    private Context context;
    /**
     * Defaults to one, which makes selection act like a single choice.
     */
    private int maxSelect=1;

    public AudioFileSelectAdapter(List<MediaBean > data, Context context) {
        super(R.layout.item_file_select, data);
        this.context = context;
        selects.clear();

    }


    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        int pos = helper.getLayoutPosition();
        // The checkbox is set in both branches so a recycled row does not keep the previous item's
        // tick.
        if(selects.contains(pos)){
            helper.setChecked(R.id.cb_file_select,true);
        }else {
            helper.setChecked(R.id.cb_file_select,false);
        }
        try {
            String size;
            if(item.getSize()>1024*1024)
                size = item.getSize()/1024/1024+"MB";
            else if(item.getSize()>1024)
                size = item.getSize()/1024+"KB";
            else
                size = item.getSize()+"KB";
            helper.addOnClickListener(R.id.rl_item_file_select);
            helper.setText(R.id.tv_item_file_name,item.getSong() )
                    .setText(R.id.tv_item_file_des,TimeUtil.getTimeString(item.getDuration())+"　"+ size)
                    .setText(R.id.tv_item_file_type, item.getPath().substring(item.getPath().lastIndexOf(".")+1))
            ;

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the live list, so changes the caller makes alter the adapter's selection.
     */
    public  List<Integer> getSelect(){
        return selects;
    }

    public List<MediaBean> getSelectBeans(){
        List<MediaBean> list=new ArrayList<>();
        for (int i=0;i<selects.size();i++){
            try {
                // A stored position beyond the current data throws here; it is caught, printed and
                // skipped.
                list.add(getData().get(selects.get(i)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setSelect(int select) {
        // -1 clears every selection.
        if(select==-1){
            selects.clear();
            notifyDataSetChanged();
            return;
        }
        if(selects.contains(select)){
            //取消
            if(maxSelect!=1) {
                // Removes by value; remove with a plain int would remove by index.
                selects.remove(Integer.valueOf(select));

            }
        }else {
            // When the list is full, the new position is added and the oldest dropped: with
            // maxSelect 2 and [3, 5], selecting 7 gives [3, 5, 7] and then [5, 7].
            if(selects.size()>=maxSelect) {
                selects.add(select);
                selects.remove(0);
            }else
                selects.add(select);
        }
        notifyDataSetChanged();
    }
    }
