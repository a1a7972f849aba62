/*
 * Shows voice-change options as named tiles and highlights the one at the selected position.
 * setSelect stores the position and redraws all rows. convert compares each row's layout position
 * with it to pick the selected or unselected background and text color, and getSelectBean returns
 * the matching MediaEditBean.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.MediaEditBean;

import java.util.List;

public class ChangeVoiceAdapter extends BaseQuickAdapter<MediaEditBean, BaseViewHolder> {
    private Context context;
    private int select;

    public ChangeVoiceAdapter(List<MediaEditBean> data, Context context) {
        super(R.layout.item_text_to_audio, data);
        this.context = context;
        // The first item starts selected.
        select=0;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaEditBean item) {
        int pos=helper.getLayoutPosition();
        // Both branches set the background and the text color, so a recycled row loses any earlier
        // highlight.
        if(pos==select){
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_select_bac).setTextColor(R.id.tv_name, ContextCompat.getColor(context,R.color.white));
        }else {
            helper.setBackgroundRes(R.id.rl_root, R.drawable.shape_matrix_pay_unselect_bac).setTextColor(R.id.tv_name,ContextCompat.getColor(context,R.color.black_theme));
        }
        helper.addOnClickListener(R.id.rl_root)
                .setText(R.id.tv_name, item.getName())

        ;
    }

    public int getSelect() {
        return select;
    }

    public MediaEditBean getSelectBean(){
        // -1 means nothing is selected and yields null; any other out-of-range value throws from
        // the list lookup.
        if(select==-1){
            return null;
        }else {
            return getData().get(select);
        }
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
