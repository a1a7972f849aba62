/*
 * Shows each string in the tv_ranging_name view of item_pay_msg and reports taps on rl_root to the
 * item child click listener. Rows get no selection styling, so they differ only in their text.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;

import java.util.List;

public class HuaweiPayMsgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    private int select;

    public HuaweiPayMsgAdapter(List<String> data, Context context) {
        super(R.layout.item_pay_msg, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();
        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_ranging_name,item);
    }
}
