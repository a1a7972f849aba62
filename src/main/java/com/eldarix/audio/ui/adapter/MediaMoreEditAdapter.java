/*
 * Binds MediaEditBean rows into a layout chosen by the caller, showing name, icon and VIP badge,
 * and reports taps on root_edit to the item child click listener. It keeps no selection and shows
 * no save state. Each visibility branch sets the view explicitly, so a recycled holder never keeps
 * an earlier row's state.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.MediaEditBean;

import java.util.List;

public class MediaMoreEditAdapter extends BaseQuickAdapter<MediaEditBean, BaseViewHolder> {

    private Context mContext;

    public MediaMoreEditAdapter(Context context,@Nullable List<MediaEditBean> data,@LayoutRes int layoutResId) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaEditBean item) {
        holder.setText(R.id.tv_edit_item,item.getName());
        // -1 hides the icon; the other branch shows it again on a reused holder.
        if (item.getImgRes() == -1) {
            holder.setVisible(R.id.iv_edit_item,false);
        } else {
            holder.setVisible(R.id.iv_edit_item,true);
            // imgRes is set as the icon's background without mapping, so any value other than -1
            // must be a drawable resource id.
            holder.setBackgroundRes(R.id.iv_edit_item,item.getImgRes());
        }
        holder.addOnClickListener(R.id.root_edit);

        if (item.isShouldVip()) {
            holder.setVisible(R.id.tv_edit_item_vip,true);
        } else {
            holder.setVisible(R.id.tv_edit_item_vip,false);
        }
    }
}
