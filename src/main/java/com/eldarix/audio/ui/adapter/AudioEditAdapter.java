/*
 * Fills each row of the audio edit list from a MediaBean with its name, its duration followed by a
 * readable size, and its file extension. Clicks on the row and on the delete and copy buttons,
 * plus long presses on the row, are reported through the adapter's child-view listeners.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.bean.MediaBean;

import java.util.List;

public class AudioEditAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    private Context context;

    public AudioEditAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_edit_audio, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        helper.getLayoutPosition();
        try {
            String size;
            // Picks the largest unit the size exceeds, using integer division: 3,500,000 bytes
            // shows 3MB, 2048 shows 2KB, and 1024 shows 1024B.
            if (item.getSize() > 1024 * 1024)
                size = item.getSize() / 1024 / 1024 + "MB";
            else if (item.getSize() > 1024)
                size = item.getSize() / 1024 + "KB";
            else
                size = item.getSize() + "B";
            helper.addOnClickListener(R.id.rl_item_file_select, R.id.iv_delete, R.id.iv_copy);
            helper.addOnLongClickListener(R.id.rl_item_file_select);
            // The extension is the text after the last dot; a path without a dot gives the whole
            // path, because lastIndexOf returns -1.
            helper.setText(R.id.tv_item_file_name, item.getSong())
                    .setText(R.id.tv_item_file_des, TimeUtil.getTimeString(item.getDuration()) + "　" + size)
                    .setText(R.id.tv_item_file_type, item.getPath().substring(item.getPath().lastIndexOf(".") + 1));

        } catch (Exception e) {
            // A failure such as a null path is printed, and the row keeps whatever was set before
            // the throw.
            e.printStackTrace();
        }

    }
}
