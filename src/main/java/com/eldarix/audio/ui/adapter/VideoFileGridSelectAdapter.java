/*
 * Lists media in a grid with a thumbnail, a title and a line holding duration and size, and ticks
 * the checkbox only on the row at select. select starts at -1, so no box is ticked and
 * getSelectBean returns null until setSelect is called. setSelect redraws every row.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.bean.MediaBean;

import java.util.List;

public class VideoFileGridSelectAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    private Context context;
    private int select;

    public VideoFileGridSelectAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_video_file_grid_select, data);
        this.context = context;
        select = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        if (helper.getLayoutPosition() == select) { // 选中
            helper.setChecked(R.id.cb_file_select,true);
        } else {
            helper.setChecked(R.id.cb_file_select,false);
        }

        // RESOURCE makes Glide cache the decoded, transformed thumbnail on disk rather than the
        // source data.
        Glide.with(context).load(item.getImagePath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into((ImageView) helper.getView(R.id.iv_video_img));

        // An exception prints its trace and skips the click listener and the texts below.
        try {
            long sizeL = item.getSize();
            String sizeStr = "";
            // Integer division floors the value: 5500000 bytes gives 5500000 / 1024 / 1024 = 5,
            // shown as 5MB. Exactly 1048576 is not greater, so it falls to the KB branch and shows
            // as 1024KB.
            if (sizeL > (1024 * 1024)) {// M
                sizeL = sizeL / 1024 / 1024;
                sizeStr = sizeL + "MB";
            } else if (sizeL > 1024) { //KB
                sizeL = sizeL / 1024;
                sizeStr = sizeL + "KB";
            } else {
                // Sizes up to 1024 are shown in bytes.
                sizeStr = sizeL + "B";
            }

            helper.addOnClickListener(R.id.rl_item_file_select);
            // Duration and size are joined by a full-width space.
            helper.setText(R.id.tv_item_file_name, item.getSong())
                    .setText(R.id.tv_item_file_des,TimeUtil.getTimeString(item.getDuration()) + "　" + sizeStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelect() {
        return select;
    }

    public MediaBean getSelectBean(){
        if (select == -1) {
            return null;
        }
        return this.getData().get(select);
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
