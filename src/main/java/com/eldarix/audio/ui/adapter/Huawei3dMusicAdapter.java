/*
 * Shows 3D music tracks with a name and an image, and shows the playing animation only on the row
 * at the selected position. setSelect stores the position and redraws every row, and convert
 * compares each row's layout position with it.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.Huawei3dBean;

import java.util.List;

public class Huawei3dMusicAdapter extends BaseQuickAdapter<Huawei3dBean, BaseViewHolder> {
    private Context context;
    private int select;

    public Huawei3dMusicAdapter(List<Huawei3dBean> data, Context context) {
        super(R.layout.item_3d_music, data);
        this.context = context;
        // The first track starts marked.
        select=0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Huawei3dBean item) {
        int pos=helper.getLayoutPosition();
        // Visibility is set in both branches so a recycled row does not keep the animation.
        if(pos==select){
            helper.setVisible(R.id.lottie_play,true);
        }else {
            helper.setVisible(R.id.lottie_play,false);
        }

        helper.addOnClickListener(R.id.rl_root)
                .setText(R.id.tv_ranging_name, item.getName())
                .setBackgroundRes(R.id.iv_img,item.getImgRes())
        ;
    }

    public int getSelect() {
        return select;
    }

    /**
     * There is no bounds check: a position that matches no row, such as -1, hides the animation on
     * every row.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
