/*
 * Lists sound effects in item_sound_effect with a name and a circle-cropped image that Glide loads
 * from imgRes, and reports taps on ll_root to the item child click listener. Only the row at
 * selected shows item_download_view. Other rows set it GONE, so it takes no space. selected starts
 * at 0, so the first effect counts as chosen before any setSelected call.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.SoundEffectBean;

import java.util.List;

public class SoundEffectAdapter extends BaseQuickAdapter<SoundEffectBean, BaseViewHolder> {

    private Context context;
    private int selected;

    public SoundEffectAdapter(List<SoundEffectBean> data, Context context) {
        super(R.layout.item_sound_effect, data);
        this.context = context;
        selected = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundEffectBean item) {
        int position = helper.getLayoutPosition();
        helper.setText(R.id.tv_name,item.getName());
        ImageView imageView = helper.getView(R.id.iv_img);
        Glide.with(context)
                .load(item.getImgRes())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
        helper.addOnClickListener(R.id.ll_root);
        if (selected == position) {
            helper.getView(R.id.item_download_view).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_download_view).setVisibility(View.GONE);
        }
    }

    public int getSelected() {
        return selected;
    }

    public SoundEffectBean getSelectedBean(){
        // Looks up the bean at the stored index through getItem. If the list changes without
        // setSelected being called again, the index may point at a different effect.
        return getItem(selected);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }
}
