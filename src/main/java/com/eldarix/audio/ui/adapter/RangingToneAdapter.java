/*
 * Lists tone labels in item_rangring and highlights the row at select with the select background,
 * its imgSelectRes icon and white text. Other rows get the unselect background, their imgRes icon
 * and black_theme text. select starts at 0. The two icon arrays pair by index, giving each tone
 * one icon in its selected style and one in its unselected style.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;

import java.util.List;

public class RangingToneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    private int select;



    public RangingToneAdapter(List<String> data, Context context) {
        super(R.layout.item_rangring, data);
        this.context = context;
        select = 0;
    }

    /**
     * Indexed by layout position with no modulo, so the list must hold at most three items. A
     * fourth row would throw ArrayIndexOutOfBoundsException.
     */
    private int[] imgSelectRes = {R.drawable.ic_ring_rang,R.drawable.ic_ring_alarm,R.drawable.ic_ring_user};
    private int[] imgRes = {R.drawable.ic_ring_rang_black,R.drawable.ic_ring_alarm_black,R.drawable.ic_ring_user_black};

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();
        if (helper.getLayoutPosition() == select) {
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_select_bac)
                    .setBackgroundRes(R.id.iv_rang,imgSelectRes[position])
                    .setTextColor(R.id.tv_ranging_name, ContextCompat.getColor(context,R.color.white));
        } else {
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_unselect_bac)
                    .setBackgroundRes(R.id.iv_rang,imgRes[position])
                    .setTextColor(R.id.tv_ranging_name, ContextCompat.getColor(context,R.color.black_theme));
        }
        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_ranging_name,item);
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        // Rebinds every row so the old highlight is cleared.
        this.select = select;
        notifyDataSetChanged();
    }
}
