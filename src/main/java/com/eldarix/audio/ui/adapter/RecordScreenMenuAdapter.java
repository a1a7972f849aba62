/*
 * Shows each label with a circle-cropped icon that Glide loads through the adapter's inherited
 * mContext, and reports taps on ll_root to the item child click listener.
 */
package com.eldarix.audio.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;

import java.util.List;

public class RecordScreenMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public RecordScreenMenuAdapter(List<String> data) {
        super(R.layout.item_record_screen_menu, data);
    }

    /**
     * Picked by position modulo four, so icons repeat after the fourth row. For example, position
     * 5 gives 5 % 4 = 1, the second icon.
     */
    int[] imgRes = {R.mipmap.icon_qqyinyue,R.mipmap.ic_wyy,R.mipmap.icon_kugou,R.mipmap.ic_qishui};

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();

        Glide.with(mContext)
                .load(imgRes[position % imgRes.length])
                .transform(new CircleCrop())
                .into((ImageView)helper.getView(R.id.iv_img));

        helper.setText(R.id.tv_name,item);
        helper.addOnClickListener(R.id.ll_root);
    }
}
