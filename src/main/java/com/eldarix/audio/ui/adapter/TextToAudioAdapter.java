/*
 * Lists HAEAiDubbingSpeaker voices from the Huawei audio editor SDK by their speaker description.
 * The row at select gets the select background and white text, and the other rows get the unselect
 * background and black_theme text. select starts at -1, so nothing is highlighted and
 * getSelectBean returns null until setSelect is called.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;
import com.eldarix.audio.R;

import java.util.List;

public class TextToAudioAdapter extends BaseQuickAdapter<HAEAiDubbingSpeaker, BaseViewHolder> {

    private Context context;
    private int select;

    public TextToAudioAdapter(List<HAEAiDubbingSpeaker> data, Context context) {
        super(R.layout.item_text_to_audio, data);
        this.context = context;
        select = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, HAEAiDubbingSpeaker item) {
        if (helper.getLayoutPosition() == select) {
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_select_bac)
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(context,R.color.white));
        } else {
            helper.setBackgroundRes(R.id.rl_root,R.drawable.shape_matrix_pay_unselect_bac)
                    .setTextColor(R.id.tv_name, ContextCompat.getColor(context,R.color.black_theme));
        }
        helper.addOnClickListener(R.id.rl_root);
        helper.setText(R.id.tv_name,item.getSpeakerDesc());
    }

    public int getSelect() {
        return select;
    }

    public HAEAiDubbingSpeaker getSelectBean(){
        if (select == -1) {
            return null;
        }
        // select must be a valid index into the current data, or List.get throws
        // IndexOutOfBoundsException.
        return this.getData().get(select);
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
