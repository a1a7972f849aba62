/*
 * Lists plain File objects with their name, size and extension, reusing the library row layout.
 * Row clicks and long presses go to the adapter's child-view listeners. Any exception while
 * filling a row is printed, and the row keeps whatever was already set.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;

import java.io.File;
import java.util.List;

public class FileLibAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    private Context context;

    public FileLibAdapter(List<File> data, Context context) {
        super(R.layout.item_lib_audio, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        try {
            String size;
            // length() is read from the file system for each comparison; a missing file reports 0,
            // which shows as 0KB.
            if (item.length() > 1024 * 1024)
                size = item.length() / 1024 / 1024 + "MB";
            else if (item.length() > 1024)
                size = item.length() / 1024 + "KB";
            else
                size = item.length() + "KB";
            helper.addOnClickListener(R.id.rl_item_file_select);
            helper.addOnLongClickListener(R.id.rl_item_file_select);
            // The description holds no duration, only the size after a full-width space.
            helper.setText(R.id.tv_item_file_name, item.getName())
                    .setText(R.id.tv_item_file_des, "　" + size)
                    .setText(R.id.tv_item_file_type, item.getPath().substring(item.getPath().lastIndexOf(".") + 1))
            ;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
