/*
 * Binds each VideoEditInfo in the list to one frame cell, drawing the image stored at its path.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.VideoEditInfo;

import java.util.List;

/**
 * Frame strip under a video: one 39dp cell per extracted frame, loaded from the frame's file.
 */
public class VideoFrameAdapter extends BaseQuickAdapter<VideoEditInfo, BaseViewHolder> {
    private Context context;

    public VideoFrameAdapter(List<VideoEditInfo> data, Context context) {
        super(R.layout.item_video_frame, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEditInfo item) {
        // Loading into the recycled cell's ImageView replaces any earlier Glide request for that
        // view, so a reused cell does not end up with the previous row's frame.
        Glide.with(context).load(item.path).into((ImageView) helper.getView(R.id.iv_video_frame));
    }
}
