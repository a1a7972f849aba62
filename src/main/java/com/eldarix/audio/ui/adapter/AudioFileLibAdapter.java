/*
 * Shows library audio files, one MediaBean per row, with name, duration, size and extension. Row
 * clicks, the more button and row long presses go to the adapter's child-view listeners. An
 * exception thrown while filling a row is only printed.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.bean.MediaBean;

import java.util.List;

public class AudioFileLibAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    private Context context;

    public AudioFileLibAdapter(List<MediaBean > data, Context context) {
        super(R.layout.item_lib_audio, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        try {
            String size;
            // Sizes above 1 MB show whole megabytes and sizes above 1 KB show whole kilobytes;
            // 1024 bytes or fewer print the raw count followed by KB, so 500 shows 500KB.
            if(item.getSize()>1024*1024)
                size = item.getSize()/1024/1024+"MB";
            else if(item.getSize()>1024)
                size = item.getSize()/1024+"KB";
            else
                size = item.getSize()+"KB";
            helper.addOnClickListener(R.id.rl_item_file_select,R.id.iv_more);
            helper.addOnLongClickListener(R.id.rl_item_file_select);
            // The extension is everything after the last dot, or the whole path if there is none.
            helper   .setText(R.id.tv_item_file_name,item.getSong() )
                    .setText(R.id.tv_item_file_des,  TimeUtil.getTimeString(item.getDuration())+"　"+ size)
                    .setText(R.id.tv_item_file_type, item.getPath().substring(item.getPath().lastIndexOf(".")+1))
            ;

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
