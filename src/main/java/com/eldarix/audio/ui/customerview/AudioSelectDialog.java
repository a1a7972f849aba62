/*
 * Shows the given audio beans in a full-width sheet pinned to the bottom of the screen, or an
 * empty-state text when there are none. A tap on a row moves the adapter's selection there and
 * passes that row's bean to the listener. The close button dismisses the sheet, and so does a
 * cancel, since it is cancelable.
 */
package com.eldarix.audio.ui.customerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.ui.adapter.AudioFileSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing audio files. Tapping a row marks it and hands its bean to the listener; the
 * caller decides when to dismiss.
 */
public class AudioSelectDialog extends Dialog {

    private Context mContext;
    private List<MediaBean> data;
    private OnFileSelectListener onFileSelectListener;
    private AudioFileSelectAdapter audioFileSelectAdapter;

    public AudioSelectDialog(Context context, List<MediaBean> data, OnFileSelectListener onFileSelectListener) {
        super(context);
        mContext = context;
        // A null list becomes an empty one, so onCreate can test isEmpty and the adapter always
        // gets a list.
        this.data = data == null ? new ArrayList<>() : data;
        this.onFileSelectListener = onFileSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, as Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audio_select);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Zero padding and a transparent background let the layout's own shape reach the screen
        // edges at full width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        RecyclerView recyclerView = findViewById(R.id.rv_audio_select);
        audioFileSelectAdapter = new AudioFileSelectAdapter(data, mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(audioFileSelectAdapter);
        // Exactly one of the list and the empty text is visible.
        recyclerView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_audio_select_empty).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        audioFileSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_item_file_select) {
                    audioFileSelectAdapter.setSelect(position);
                    // The listener is optional; with none, a tap only moves the selection.
                    if (onFileSelectListener != null) {
                        onFileSelectListener.onClick(audioFileSelectAdapter.getData().get(position));
                    }
                }
            }
        });
        findViewById(R.id.tv_audio_select_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Receives the bean of the tapped row; it is called on every tap, including a repeat tap on
     * the row already selected.
     */
    public interface OnFileSelectListener {
        void onClick(MediaBean mediaBean);
    }
}
