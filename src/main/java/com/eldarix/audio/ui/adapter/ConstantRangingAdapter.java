/*
 * Lists PhoneConstantBean entries by name. Each entry whose ranging string equals the given Uri
 * gets the yellow ring icon and every other entry the grey one. Taps on the icon go to the
 * adapter's child-view listener.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.PhoneConstantBean;

import java.util.List;

public class ConstantRangingAdapter extends BaseQuickAdapter<PhoneConstantBean, BaseViewHolder> {
    private Context context;
    private Uri rangingUri;

    public ConstantRangingAdapter(List<PhoneConstantBean> data, Context context, Uri rangingUri) {
        super(R.layout.item_constant, data);
        this.context = context;
        this.rangingUri=rangingUri;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneConstantBean item) {
        helper.getLayoutPosition();

        helper.setText(R.id.tv_constant_name, item.getName());
        // rangingUri must not be null; an entry with no ranging value counts as not matching.
        if(item.getRanging()!=null&&item.getRanging().equals(rangingUri.toString())){
            helper.setBackgroundRes(R.id.iv_rang, R.drawable.ic_ring_rang_yellow);
        }else {
            helper.setBackgroundRes(R.id.iv_rang, R.drawable.ic_ring_rang_gay);
        }
        helper.addOnClickListener(R.id.iv_rang);
    }
}
