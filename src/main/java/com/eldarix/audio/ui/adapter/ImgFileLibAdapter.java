/*
 * Loads each File's path into iv_img with Glide, using the Context given to the constructor, and
 * reports taps on the image to the item child click listener.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;

import java.io.File;
import java.util.List;

public class ImgFileLibAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    private Context context;

    public ImgFileLibAdapter(List<File> data, Context context) {
        super(R.layout.item_img_lib, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        // A null entry skips loading but still gets the click listener.
        if (item != null) {
            Glide.with(context).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_img));
        }
        helper.addOnClickListener(R.id.iv_img);
    }
}
