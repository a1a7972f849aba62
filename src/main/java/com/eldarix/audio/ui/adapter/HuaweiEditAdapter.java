/*
 * Binds MediaEditBean rows into a layout chosen by the caller. Each row gets its name, an icon, a
 * VIP badge, a save label and a background that shows whether the row is highlighted. The
 * highlight goes to the row whose layout position equals select, and setSelect redraws every row
 * so only one stays highlighted. The icon drawable is not imgRes itself but what getSelectImgRes
 * maps it to. Taps on the row root and on the save label reach the adapter's item child click
 * listener.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.MediaEditBean;

import java.util.List;

public class HuaweiEditAdapter extends BaseQuickAdapter<MediaEditBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Layout position of the highlighted row. -1 matches no bound row, so nothing is highlighted
     * until setSelect is called.
     */
    private int select = -1;

    public HuaweiEditAdapter(Context context,@Nullable List<MediaEditBean> data,@LayoutRes int layoutResId) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaEditBean item) {
        holder.setText(R.id.tv_edit_item,item.getName());
        // An imgRes of -1 hides the icon; any other shows it again on a recycled holder.
        if (item.getImgRes() == -1) {
            holder.setVisible(R.id.iv_edit_item,false);
        } else {
            holder.setVisible(R.id.iv_edit_item,true);
        }
        // Both ids report through the same item child click callback, so the handler must check
        // the view id to tell a row tap from a save tap.
        holder.addOnClickListener(R.id.root_edit,R.id.tv_save);

        if (item.isShouldVip()) {
            holder.setVisible(R.id.tv_edit_item_vip,true);
        } else {
            holder.setVisible(R.id.tv_edit_item_vip,false);
        }

        if (holder.getLayoutPosition() == select) {
            holder.setBackgroundRes(R.id.rl_item_root,R.drawable.shape_item_bg_select2);
        } else {
            holder.setBackgroundRes(R.id.rl_item_root,R.drawable.shape_item_bg);
        }

        // A non-empty result path shows the save label, and an empty or null one hides it. In both
        // branches the icon gets the non-gary drawable, because false is passed.
        if (TextUtils.isEmpty(item.getResultPath())) {
            holder.setVisible(R.id.tv_save,false);
            holder.setBackgroundRes(R.id.iv_edit_item,getSelectImgRes(item.getImgRes(),false));
        } else { // 已保存
            holder.setBackgroundRes(R.id.iv_edit_item,getSelectImgRes(item.getImgRes(),false));
            holder.setVisible(R.id.tv_save,true);
        }
    }

    public int getSelect() {
        return select;
    }

    // 更换编辑选择
    public void setSelect(int select) {
        this.select = select;
        // notifyDataSetChanged rebinds all rows, which also resets the background of the row that
        // was highlighted before.
        notifyDataSetChanged();
    }

    /**
     * Maps an icon drawable, given in either its plain or _gary form, to the plain form when
     * select is false and to the _gary form when it is true. For example, ic_guitar_gary with
     * false gives ic_guitar. Any id not listed, including -1, falls through to ic_violin.
     */
    private int getSelectImgRes(int imgRes,boolean select){
        int resN = R.drawable.ic_violin;
        switch (imgRes) {
            case R.drawable.ic_piano:
            case R.drawable.ic_piano_gary:
                if (select) { // 选中
                    resN = R.drawable.ic_piano_gary;
                } else {
                    resN = R.drawable.ic_piano;
                }
                break;
            case R.drawable.ic_guitar:
            case R.drawable.ic_guitar_gary:
                if (select) { // 选中
                    resN = R.drawable.ic_guitar_gary;
                } else {
                    resN = R.drawable.ic_guitar;
                }
                break;
            case R.drawable.ic_vocals:
            case R.drawable.ic_vocals_gary:
                if (select) { // 选中
                    resN = R.drawable.ic_vocals_gary;
                } else {
                    resN = R.drawable.ic_vocals;
                }
                break;
            case R.drawable.ic_drums:
            case R.drawable.ic_drums_gary:
                if (select) { // 选中
                    resN = R.drawable.ic_drums_gary;
                } else {
                    resN = R.drawable.ic_drums;
                }
                break;
            case R.drawable.ic_bass:
            case R.drawable.ic_bass_gary:
                if (select) { // 选中
                    resN = R.drawable.ic_bass_gary;
                } else {
                    resN = R.drawable.ic_bass;
                }
                break;
            case R.drawable.ic_accomp:
            case R.drawable.ic_accomp_gary:
                if (select) { // 选中
                    resN = R.drawable.ic_accomp_gary;
                } else {
                    resN = R.drawable.ic_accomp;
                }
                break;
            case R.drawable.ic_violin:
            case R.drawable.ic_violin_gary:
                if (select) { // 选中
                    resN = R.drawable.ic_violin_gary;
                } else {
                    resN = R.drawable.ic_violin;
                }
                break;

        }
        return resN;
    }
}
