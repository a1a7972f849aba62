/*
 * Shows the elapsed time of a sleep recording held by SleepRecordService and lets the user end it.
 * initData starts and binds the service, and the binder arrives in onServiceConnected, which
 * begins a one-second tick. Each tick reads the start time from the name of the binder's session
 * folder. Stopping asks the binder to stop, unbinds, stops the service, and then opens the sleep
 * library or shows a too-short message, depending on what stopRecord returned.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.service.SleepBinder;
import com.eldarix.audio.service.SleepRecordService;
import com.eldarix.audio.ui.activity.lib.SleepLibActivity;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;

/**
 * Sleep recording screen, opened by JumpUtils.goSleepRecord() and from the notification of
 * SleepRecordService. The service records from its onCreate, so it is started (it keeps recording
 * while this screen is closed) and bound to show the time and to stop it.
 */
public class SleepRecordActivity extends BaseActivity<EditViewModel> {
    private TextView mTimeTv;
    private SleepBinder sleepBinder;
    /**
     * Holds bindService's result, so unbindService runs only for a binding that succeeded, since
     * unbinding a connection that was never bound throws.
     */
    private boolean isBound = false;
    /**
     * Created with the activity on the main thread, so the ticks run there and may touch views.
     */
    private final Handler timeHandler = new Handler();

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            showTime();
            // Reposts itself, so it keeps ticking every second until it is removed.
            timeHandler.postDelayed(this, 1000);
        }
    };

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sleepBinder = (SleepBinder) service;
            // Removing first keeps a reconnection from leaving two ticks running.
            timeHandler.removeCallbacks(timeTask);
            timeHandler.post(timeTask);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sleepBinder = null;
            // The label keeps its last value once the service is gone.
            timeHandler.removeCallbacks(timeTask);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_sleep_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTimeTv = findViewById(R.id.tv_sleep_time);
        // Back only closes the screen, and the started service goes on running.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_sleep_stop).setOnClickListener(v -> stopSleep());
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {
        Intent intent = new Intent(this, SleepRecordService.class);
        // Starting the service as well as binding it keeps it alive after this screen unbinds in
        // onDestroy.
        startService(intent);
        isBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /** Time since the session began; the session folder is named after its start in millis. */
    private void showTime() {
        // The tick keeps running, but it does nothing until the binder arrives and recording is
        // on.
        if (sleepBinder == null || !sleepBinder.isRecord()) {
            return;
        }
        try {
            // For example, a folder named 1000000 read at 1065000 gives 65000 ms to format.
            long start = Long.parseLong(new File(sleepBinder.getSleepPath()).getName());
            mTimeTv.setText(TimeUtil.getTimeString(System.currentTimeMillis() - start));
        } catch (NumberFormatException e) {
            LogUtils.d("sleep path " + sleepBinder.getSleepPath());
        }
    }

    private void stopSleep() {
        if (sleepBinder == null) {
            return;
        }
        boolean kept = false;
        try {
            // A throwing stopRecord leaves kept false, so the too-short path runs, but the service
            // is still stopped.
            kept = sleepBinder.stopRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeHandler.removeCallbacks(timeTask);
        unbind();
        // The service can stop only once it is both unbound and stopped, which is why unbind runs
        // first.
        stopService(new Intent(this, SleepRecordService.class));
        if (kept) {
            startActivity(new Intent(this, SleepLibActivity.class));
        } else {
            ToastUtils.showToast(getResString(R.string.sleep_too_short));
        }
        finish();
    }

    private void unbind() {
        if (isBound) {
            unbindService(conn);
            isBound = false;
        }
        // Cleared even when not bound, so showTime and stopSleep see no binder afterwards.
        sleepBinder = null;
    }

    @Override
    protected void onDestroy() {
        // A pending tick would otherwise keep running showTime after the screen is gone.
        timeHandler.removeCallbacks(timeTask);
        unbind();
        super.onDestroy();
    }
}
