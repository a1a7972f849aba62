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

/**
 * Video library rows: thumbnail, name, duration and size, with child clicks on the row and on the
 * more button. The thumbnail path is filled in later, so a row is bound again once it is known.
 */
public class VideoFileLibAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    private Context context;

    public VideoFileLibAdapter(List<MediaBean> data, Context context) {
        super(R.layout.item_lib_video, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        // A row without a thumbnail yet shows none rather than a recycled row's picture.
        Glide.with(context).load(item.getImagePath())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into((ImageView) helper.getView(R.id.iv_video_img));
        try {
            String size;
            // Integer division, as in the audio rows: 5,500,000 bytes show 5MB.
            if (item.getSize() > 1024 * 1024)
                size = item.getSize() / 1024 / 1024 + "MB";
            else if (item.getSize() > 1024)
                size = item.getSize() / 1024 + "KB";
            else
                size = item.getSize() + "B";
            helper.addOnClickListener(R.id.rl_item_file_lib, R.id.iv_more);
            helper.setText(R.id.tv_item_file_name, item.getSong())
                    .setText(R.id.tv_item_file_des, TimeUtil.getTimeString(item.getDuration()) + "　" + size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
