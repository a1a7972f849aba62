/*
 * Shows one vertical seek bar per equalizer band and keeps each band's EqualizerBean value in step
 * with its bar. convert labels the band, shows the bar's level in dB and installs a progress
 * listener. That listener updates the label during a drag and, when the change ends, writes the
 * level to the bean and notifies the registered listener. getValues then reads every bean's value
 * for the caller.
 */
package com.eldarix.audio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.EqualizerBean;
import com.eldarix.audio.ui.customerview.VerticalSeekBar;

import java.util.List;

public class EqualizerAdapter extends BaseQuickAdapter<EqualizerBean, BaseViewHolder> {
    private Context context;
    private OnEqualizerValuesChangeListener onEqualizerValuesChangeListener;

    public EqualizerAdapter(List<EqualizerBean> data, Context context) {
        super(R.layout.item_equalizer, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, EqualizerBean item) {
        helper.setText(R.id.tv_equalizer_name, item.getName());
        VerticalSeekBar seekBar = helper.getView(R.id.seekbar_equalizer);
        // Progress maps to dB as progress / 10 - 12 with integer division: 0 gives -12, 120 gives
        // 0, and 245 gives 12.
        helper.setText(R.id.tv_equalizer_values, (seekBar.getProgress()/10-12)+"db");
        // Installed on every bind so the callbacks refer to the item and holder of the row being
        // shown.
        seekBar.setOnProgressChangedListener(new VerticalSeekBar.OnProgressChangedListener() {
            @Override
            public void onStartChange(View view) {
            }

            @Override
            public void onProgressChange(View view, int i) {
                // Only the label changes while dragging; the bean is left alone until the change
                // ends.
                helper.setText(R.id.tv_equalizer_values, (seekBar.getProgress()/10-12)+"db");
            }

            @Override
            public void onProgressChanged(View view, int i) {
                helper.setText(R.id.tv_equalizer_values, (seekBar.getProgress()/10-12)+"db");
                // The bean stores the dB level, not the raw progress.
                item.setValues(seekBar.getProgress()/10-12);
                if (onEqualizerValuesChangeListener != null) {
                    onEqualizerValuesChangeListener.onValuesChange();
                }
            }
        });
    }

    public void setOnEqualizerValuesChangeListener(OnEqualizerValuesChangeListener onEqualizerValuesChangeListener) {
        this.onEqualizerValuesChangeListener = onEqualizerValuesChangeListener;
    }

    public int[] getValues(){
        int[]values=new int[getData().size()];
        for (int i=0;i<getData().size();i++){
            // Each dB value is halved with truncation toward zero: 12 gives 6 and -7 gives -3.
            values[i]=getData().get(i).getValues()/2;
        }
        return values;
    }

    public interface OnEqualizerValuesChangeListener {
        void onValuesChange();
    }
}
