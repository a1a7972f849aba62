/*
 * Lists products in item_pay with each name and price, and styles the row at position select as
 * chosen. The chosen row gets the select background with white text, and the other rows get the
 * unselect background with black_theme text. select starts at 0, so the first product is
 * highlighted before any call to setSelect, which redraws every row.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.net.res.ProductRes;

import java.util.List;

public class PayAdapter extends BaseQuickAdapter<ProductRes.Product, BaseViewHolder> {

    private Context context;
    private int select;

    public PayAdapter(List<ProductRes.Product> data, Context context) {
        super(R.layout.item_pay, data);
        this.context = context;
        select = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductRes.Product item) {
        // Each branch sets the background and both text colours, so a recycled holder never keeps
        // a previous row's highlight.
        if (helper.getLayoutPosition() == select) {
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_select_bac)
            .setTextColor(R.id.tv_product_name, ContextCompat.getColor(context,R.color.white))
            .setTextColor(R.id.tv_new_price, ContextCompat.getColor(context,R.color.white));
        } else {
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_unselect_bac)
                    .setTextColor(R.id.tv_product_name, ContextCompat.getColor(context,R.color.black_theme))
                    .setTextColor(R.id.tv_new_price, ContextCompat.getColor(context,R.color.black_theme));
        }
        helper.setText(R.id.tv_product_name,item.getName())
                .setText(R.id.tv_new_price,String.valueOf(item.getPrice()));
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
