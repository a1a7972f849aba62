/*
 * Binds each Huawei3dBean into item_3d_type, setting its image from imgRes and its name. Taps on
 * rl_root go to the item child click listener.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.Huawei3dBean;

import java.util.List;

/**
 * Shows one icon with its name per 3D type; select is stored, but binding never reads it.
 */
public class HuaweiMusicTypeAdapter extends BaseQuickAdapter<Huawei3dBean, BaseViewHolder> {

    private Context context;
    private int select;

    public HuaweiMusicTypeAdapter(List<Huawei3dBean> data, Context context) {
        super(R.layout.item_3d_type, data);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, Huawei3dBean item) {
        helper.addOnClickListener(R.id.rl_root);
        helper.setImageResource(R.id.iv_img,item.getImgRes());
        helper.setText(R.id.tv_name,item.getName());
    }

    public int getSelect() {
        return select;
    }

    /**
     * Stores the index and still rebinds every row, which only redraws the same icons and names.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
