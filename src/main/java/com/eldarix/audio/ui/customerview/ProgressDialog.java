package com.eldarix.audio.ui.customerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldarix.audio.R;

/**
 * Progress dialog of the edit screens: a message, a bar with a percent label and an optional title.
 * Setters may be called before the first show(); the values are applied when the views exist.
 * While a job runs the dialog cannot be cancelled. setProgressOk() closes it; setError() keeps it
 * open in red with a close button and lets the user cancel it.
 */
public class ProgressDialog extends Dialog {

    private TextView mTitleTv, mMsgTv, mPercentTv, mCloseTv;
    private ProgressBar mProgressBar;
    private CharSequence title;
    private String msg = "";
    private int maxProgress = 100, progress = 0;
    private boolean error = false;

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mTitleTv = findViewById(R.id.tv_progress_title);
        mMsgTv = findViewById(R.id.tv_progress_msg);
        mPercentTv = findViewById(R.id.tv_progress_percent);
        mCloseTv = findViewById(R.id.tv_progress_close);
        mProgressBar = findViewById(R.id.pb_progress);
        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refresh();
    }

    /**
     * Shows the dialog in its running state: an error left from the last job is cleared.
     */
    @Override
    public void show() {
        if (error) {
            error = false;
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        super.show();
        refresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.title = title;
        refresh();
    }

    public void setMsg(String msg) {
        this.msg = msg == null ? "" : msg;
        refresh();
    }

    /**
     * A max of 0 or less is kept as 1, so the percent stays defined.
     */
    public void setMaxProgress(int max) {
        maxProgress = max > 0 ? max : 1;
        refresh();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    /**
     * The job is done: the bar is filled and the dialog closes.
     */
    public void setProgressOk() {
        progress = maxProgress;
        refresh();
        dismiss();
    }

    /**
     * The job failed: the message turns red, and the dialog stays open until the user closes it
     * with the close button, back or a touch outside.
     */
    public void setError() {
        error = true;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        refresh();
    }

    private void refresh() {
        if (mMsgTv == null) {
            return;
        }
        mTitleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleTv.setText(title);
        mMsgTv.setText(msg);
        mMsgTv.setTextColor(error ? Color.RED : Color.parseColor("#FF333333"));
        mProgressBar.setMax(maxProgress);
        mProgressBar.setProgress(Math.max(0, Math.min(progress, maxProgress)));
        // For example 30 of 120 shows 25%.
        int percent = (int) (Math.max(0, Math.min(progress, maxProgress)) * 100L / maxProgress);
        mPercentTv.setText(percent + "%");
        mCloseTv.setVisibility(error ? View.VISIBLE : View.GONE);
    }
}
