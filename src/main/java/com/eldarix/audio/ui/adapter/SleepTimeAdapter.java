/*
 * Lists sleep segments, each with a 1-based index, its start~end time text, a duration label and a
 * coloured index badge. The lottie_play view shows only on the row at playingIndex, and
 * setPlayingIndex redraws every row so the animation moves with it. All binding runs in one try
 * block, so an exception prints its trace and leaves the rest of that row unbound.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.bean.SleepDataBean;

import java.util.List;

public class SleepTimeAdapter extends BaseQuickAdapter<SleepDataBean.SleepItem, BaseViewHolder> {

    private Context context;

    private int[] imgRes = {R.color.blue_theme,R.color.orange_theme_2, R.color.purple_theme, R.color.puck_theme,R.color.yellow_theme};

    /**
     * -1 matches no row, so no animation shows until setPlayingIndex is called.
     */
    private int playingIndex = -1;

    public SleepTimeAdapter(List<SleepDataBean.SleepItem> data, Context context) {
        super(R.layout.item_lib_sleep_time, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SleepDataBean.SleepItem item) {
        int position = helper.getLayoutPosition();
        try {
            ImageView imageView = helper.getView(R.id.iv_item_index);
            // Colours cycle by position modulo five. For example, position 7 gives 7 % 5 = 2,
            // which is purple_theme.
            imageView.setBackgroundResource(imgRes[position % imgRes.length]);

            helper.addOnClickListener(R.id.rl_item_select);

            // Duration is end position minus start position. For example, 90000 - 30000 = 60000 is
            // passed to getTimeStringSSS.
            helper.setText(R.id.tv_item_time,item.getStartTimeString() + "~" + item.getEndTimeString())
                    .setText(R.id.tv_index,"" + (position + 1))
                    .setText(R.id.tv_item_duration,context.getString(R.string.sleep_duration) + TimeUtil.getTimeStringSSS(item.getEndPosition() - item.getStartPosition()));

            if (position == playingIndex) {
                helper.setVisible(R.id.lottie_play,true);
            } else {
                helper.setVisible(R.id.lottie_play,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setPlayingIndex(int index){
        this.playingIndex = index;
        notifyDataSetChanged();
    }

    public int getPlayingIndex(){
        return playingIndex;
    }
}
