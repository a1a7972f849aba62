/*
 * Records a sleep session to an MP3 file as a foreground service, and starts as soon as the
 * service is created, not on a command. onCreate registers the notification channel, posts an
 * ongoing notification and calls startSleep. startSleep builds a VadMp3Recorder and starts it on
 * sleep.mp3 inside the sleep folder. A bound client stops the session through RecordBinder, which
 * deletes the whole folder when the session lasted under thirty minutes. onDestroy also stops the
 * recorder.
 */
package com.eldarix.audio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.android.utils.store.FileUtils;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.record.VadMp3Recorder;
import com.eldarix.audio.ui.activity.edit.superedit.SleepRecordActivity;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.LogUtils;

import java.util.Calendar;

public class SleepRecordService extends Service {
    private static final String TAG = SleepRecordService.class.getSimpleName();
    private VadMp3Recorder vadMp3Recorder;
    /**
     * Epoch milliseconds at which startSleep ran; the stop call measures the session length from
     * this value.
     */
    private long startTime = 0;
    public static final String CHANNEL_NAME = " com.example.myapplication";
    public static final String CHANNEL_ID = " com.example.myapplication.AppService";
    /**
     * True from startSleep until a stop call or a failed start; the binder reports it.
     */
    boolean isRecord = false;
    NotificationCompat.Builder mBuilder;
    NotificationManager notificationManager;
    int notifyId;
    int test_cnt = 0;
    Calendar calendar = Calendar.getInstance();

    /**
     * recordPath is recordRootPath with sleep.mp3 appended and no separator added, so the root
     * must end with one for the file to land inside the folder.
     */
    private String recordPath = "";

    private String recordRootPath = "";

    public SleepRecordService() {
    }

    /**
     * Each bind returns a new RecordBinder over this one service's state.
     */
    @Override
    public Binder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate()");
        registerNotificationChannel();//这个函数是在8.0上必须使用的
        notifyId = 2421;
        Intent intent = new Intent(this, SleepRecordActivity.class);
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Tapping the notification opens SleepRecordActivity, and setOngoing keeps the
        // notification from being swiped away.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_logo))
                .setContentTitle(getString(R.string.sleep_msg))
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentText(getString(R.string.sleep_wanan2))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true);
        // Below API 24, the title is replaced with the app name.
        if (Build.VERSION.SDK_INT < 24) {
            mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        }
        // The service enters the foreground first, and the recording then starts inside onCreate
        // on the main thread.
        startForeground(notifyId, mBuilder.build());
        startSleep();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        // A session no client stopped ends here, so the microphone and the file are let go.
        if (vadMp3Recorder != null) {
            try {
                vadMp3Recorder.stopRecord();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    private void updateUI() {

    }

    /**
     * Starts the only recording this service makes. A RemoteException from startRecord clears
     * isRecord, and the binder then reports that value.
     */
    private void startSleep() {
        isRecord = true;
        startTime = System.currentTimeMillis();
        // The callback returns false for every message, so messages from the recorder get no
        // handling of their own here.
        vadMp3Recorder = new VadMp3Recorder(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        }));
        try {

            recordRootPath = AppFileUtil.getSleepPath();
            recordPath = recordRootPath + "sleep.mp3";
            vadMp3Recorder.startRecord(recordPath, "mp3", true);

        } catch (RemoteException e) {
            e.printStackTrace();
            isRecord = false;
        }
    }

    private class RecordBinder extends Binder implements SleepBinder {


        @Override
        public boolean stopRecord() throws Exception {

            isRecord = false;
            if (vadMp3Recorder != null) {
                vadMp3Recorder.stopRecord();

                if (System.currentTimeMillis() - startTime < 1000 * 60 * 30) {//录制少于30分钟认为是无效的
                    // The delete runs 200 ms later on a Handler and removes recordRootPath, the
                    // whole folder, not just sleep.mp3.
                    new Handler().postDelayed(() -> FileUtils.delete(recordRootPath), 200);
                    return false;
                } else return true;
            }

            return false;
        }

        @Override
        public boolean isRecord() {
            return isRecord;
        }

        @Override
        public String getSleepPath() {
            // Returns the folder, not recordPath.
            return recordRootPath;
        }
    }

    /**
     * 8.0系统以上需要添加渠道
     */
    private void registerNotificationChannel() {
        // Channels exist only from API 26. getNotificationChannel returns null when the channel is
        // absent, so it is created once and later calls leave it as it is.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true); // 设置提示灯
                mChannel.setLightColor(Color.RED); // 设置提示灯颜色
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 锁屏显示通知
                mChannel.setShowBadge(true); // 设置显示角标
                notificationManager.createNotificationChannel(mChannel); // 创建通知渠道
            }

        }
    }
}
