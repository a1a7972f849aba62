/*
 * Lists files in item_lib_sleep, titling each with TimeUtil.getSleepMomentTime of its name read as
 * a long, and falls back to the plain name. Icons cycle through four drawables by position. Taps
 * on the row and on the delete button both reach the item child click listener, which tells them
 * apart by view id.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;

import java.io.File;
import java.util.List;

public class SleepLibAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    private Context context;

    private int[] imgRes = {R.drawable.ic_sleep,R.drawable.ic_sleep_blue,R.drawable.ic_sleep_orange,R.drawable.ic_sleep_purple};

    public SleepLibAdapter(List<File> data, Context context) {
        super(R.layout.item_lib_sleep, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        int position = helper.getLayoutPosition();
        String fileName = item.getName();
        try {
            // An empty name sets no text at all, so a recycled holder keeps the previous row's
            // title.
            if (!TextUtils.isEmpty(fileName)) {
                // A name that is not a long throws NumberFormatException; the row then shows the
                // plain name and still gets its click listeners and icon below.
                String time = TimeUtil.getSleepMomentTime(Long.parseLong(fileName));
                helper.setText(R.id.tv_item_file_name,time);
            }
        } catch (Exception e) {
            helper.setText(R.id.tv_item_file_name,fileName);
            e.printStackTrace();
        }
        helper.addOnClickListener(R.id.rl_item_file_select);
        helper.addOnClickListener(R.id.iv_delete);
        // For example, position 6 gives 6 % 4 = 2, which is ic_sleep_orange.
        helper.setImageResource(R.id.iv_sleep_img,imgRes[position % imgRes.length]);
    }
}
