/*
 * A Glide listener that picks the ImageView's scale type from the loaded image's shape. An image
 * wider than tall is stretched to fill the view, and any other image is fitted and centered. Both
 * callbacks return false, so Glide still delivers the image or failure to its target itself.
 */
package com.eldarix.audio.ui.activity.lib;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class FileLibScaleListener implements RequestListener<Drawable> {
    final FileLibActivity activity;
    final ImageView img;

    FileLibScaleListener(FileLibActivity activity, ImageView img) {
        this.activity = activity;
        this.img = img;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // For example, 800x600 gives FIT_XY, while 600x600 or 600x800 gives FIT_CENTER. A drawable
        // with no intrinsic size reports -1 for both, which also gives FIT_CENTER.
        int drawableW = resource.getIntrinsicWidth();
        int drawableH = resource.getIntrinsicHeight();
        if (drawableW > drawableH) {
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (drawableW <= drawableH) {
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return false;
    }
}
