/*
 * Captures media playback audio, optionally mixed with the microphone, into an MP3 file. A bound
 * client calls startRecord with the projection consent Intent and a path. startRecording then
 * builds the capture AudioRecord and the optional mic recorder and starts a recording thread. That
 * thread reads float buffers and passes copies by Message to EncodeThread, which LAME-encodes them
 * on its own Looper and writes the bytes to the file. stopRecord clears _isRecording and waits for
 * the recording thread to flush and close the file, then releases the recorders and the projection
 * and stops the service.
 */
package com.eldarix.audio.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.ibbhub.mp3recorderlib.utils.LameUtil;
import com.eldarix.audio.R;
import com.eldarix.audio.ui.activity.edit.superedit.RecordScreenActivity;
import com.eldarix.audio.ui.adapter.OnRecordProgressListener;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * 录屏服务主要用于录制音频，使用MediaProjectionManager 的Projection得到的AudioRecord
 */

public class MediaCaptureService extends Service {

    public static final int MSG_ERROR_AUDIO_RECORD = 3;
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 1;
    public static final int MSG_ERROR_CREATE_FILE = 2;
    public static final int MSG_ERROR_CLOSE_FILE = 4;
    public static final int MSG_ERROR_MP3_ENCODE = 5;
    public static final int MSG_ERROR_MP3_WRITE = 6;
    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";
    public static final String EXTRA_ACTION_NAME = "ACTION_NAME";
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_ALL = "ALL";
    private static final String ONGOING_NOTIFICATION_TICKER = "RecorderApp";
    /**
     * Not final: startRecording sets this for each recording, 8000 when isLow is set and 48000
     * otherwise.
     */
    private static int RECORDER_SAMPLERATE = 48000;
    /**
     * Mono 32-bit float PCM. Both recorders and the float[] buffers depend on this format, and
     * LAME is initialised for one channel to match.
     */
    private static int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_FLOAT;
    private String NOTIFICATION_CHANNEL_ID = "ChannelId";
    private String NOTIFICATION_CHANNEL_NAME = "Channel";
    private String NOTIFICATION_CHANNEL_DESC = "ChannelDescription";
    NotificationManager _notificationManager;
    NotificationCompat.Builder _notificationBuilder;
    private int NOTIFICATION_ID = 1000;
    /**
     * Samples read per loop pass. At 4 bytes per float sample the AudioRecord buffer is 1024 × 4 =
     * 4096 bytes, and the same count sizes each Message buffer and the encoder's MP3 buffer.
     */
    int BufferElements2Rec = 1024;
    int BytesPerElement = 4; // float samples
    private MediaProjectionManager _mediaProjectionManager;
    private MediaProjection _mediaProjection;
    AudioRecord _recorder;
    AudioRecord _recorderMic;
    /**
     * Volatile because stopRecording clears it on the caller's thread while the recording thread
     * checks it on every pass.
     */
    private volatile boolean _isRecording = false;
    private boolean isOpenMic = false;
    private boolean isSupportMic = false;
    private Thread _recordingThread = null;
    /**
     * dataLength counts the samples sent to the encoder since the service was created. lastTime
     * holds the last whole second reported to the progress listener.
     */
    private int dataLength = 0;
    private int lastTime = 0;
    private boolean isLow = false;
    /**
     * Set through the binder and read by the recording loop. While it is true the loop does not
     * read, send or count, so neither the file nor the elapsed seconds advance.
     */
    private volatile boolean isPause = false;
    private OnRecordProgressListener onRecordProgressListener;

    /**
     * On Android O and later this creates the channel, builds the notification and puts the
     * service in the foreground before any recording starts. The projection manager is fetched
     * here because startRecording(Intent, String) needs it to turn the consent Intent into a
     * MediaProjection.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, RecordScreenActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            _notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_logo))
                    .setSmallIcon(R.mipmap.icon_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("音妙内录")
                    .setTicker(ONGOING_NOTIFICATION_TICKER)
                    .setContentIntent(pendingIntent);
            Notification notification = _notificationBuilder.build();

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);

            _notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            _notificationManager.createNotificationChannel(notificationChannel);
            startForeground(NOTIFICATION_ID, notification);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _mediaProjectionManager = (MediaProjectionManager) getSystemService
                    (Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    /**
     * Each bind returns a new ScreenRecordBinder, and every one of them acts on this single
     * service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ScreenRecordBinder();
    }

    /**
     * START_STICKY asks the system to recreate the service if its process is killed. The Intent
     * itself is ignored, because recording is driven only through the binder.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private boolean startRecording(Intent data, String recordPath) {
        // getMediaProjection expects RESULT_OK together with the consent Intent.
        _mediaProjection = _mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
        return startRecording(_mediaProjection, recordPath);
    }

    /**
     * Returns true only when the API level is Q or later, the path can be opened and both
     * recorders start. In every other case it shows a toast and returns false without starting a
     * thread. isLow and isSupportMic must be set before the call, because they choose the sample
     * rate and whether a mic recorder is built.
     */
    private boolean startRecording(MediaProjection mediaProjection, String recordPath) {
        if (mediaProjection == null) {
            ToastUtils.showToast("您的设备暂不支持内录功能");
            return false;
        }
        // Chosen once per recording, so the AudioFormat, LAME and the seconds count all use the
        // same rate.
        RECORDER_SAMPLERATE = isLow ? 8000 : 48000;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The record path is opened once here, so a path that cannot be written fails the start.
            try {
                new FileOutputStream(recordPath).close();
            } catch (IOException e) {
                ToastUtils.showToast("开启失败，请重试");
                return false;
            }
            AudioPlaybackCaptureConfiguration config =
                    new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(RECORDER_AUDIO_ENCODING)
                    .setSampleRate(RECORDER_SAMPLERATE)
                    .setChannelMask(RECORDER_CHANNELS)
                    .build();

            _recorder = new AudioRecord.Builder()
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(BufferElements2Rec * BytesPerElement)
                    .setAudioPlaybackCaptureConfig(config)
                    .build();
            // The mic recorder uses the same rate, channel mask and float encoding, so its samples
            // can be added one by one to the playback samples.
            if (isSupportMic) {
                _recorderMic = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE
                        , RECORDER_CHANNELS, AudioFormat.ENCODING_PCM_FLOAT, BufferElements2Rec * BytesPerElement);
            }


            try {

                // Both recorders are started before the thread exists, so the thread's first
                // blocking read already has a running source.
                _recorder.startRecording();

                if (isSupportMic)
                    _recorderMic.startRecording();
            } catch (Exception e) {
                ToastUtils.showToast("开启失败，请重试");
                return false;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    writeAudioDataToFile(recordPath);
                }
            };


            // _isRecording is set before start(). If the thread started first, its loop could find
            // the flag false and end at once.
            _recordingThread = new Thread(runnable, "AudioRecorder Thread");
            _isRecording = true;
            _recordingThread.start();
            return true;
        } else {

            ToastUtils.showToast("您的设备暂不支持内录功能");
        }
        return false;
    }


    /**
     * Packs 16-bit samples little-endian, low byte first, and zeroes each input sample as it goes.
     * For 0x1234 the output holds 0x34 then 0x12; >> is arithmetic, so a negative sample keeps its
     * sign in the high byte.
     */
    private byte[] short2byte(short[] sData) {
        int shortArrsize = sData.length;
        byte[] bytes = new byte[shortArrsize * 2];
        for (int i = 0; i < shortArrsize; i++) {
            bytes[i * 2] = (byte) (sData[i] & 0x00FF);
            bytes[(i * 2) + 1] = (byte) (sData[i] >> 8);
            sData[i] = 0;
        }
        return bytes;
    }

    /**
     * Runs on the recording thread for the whole session. It opens the file, sets up LAME, starts
     * EncodeThread and loops over reads until _isRecording is cleared. It then queues the flush,
     * waits for the encoder, and closes LAME and the stream.
     */
    private void writeAudioDataToFile(String recordPath) {
        FileOutputStream outputStream = null;
        File file = new File(getExternalFilesDir(null), "/TestRecordingDasa1");
        if (!file.exists()) {
            file.mkdirs();
        }
        float playbackData[] = new float[BufferElements2Rec];
        float micData[] = new float[BufferElements2Rec];
        try {
            // If the stream cannot be opened, nothing is recorded and neither LAME nor the encode
            // thread is started.
            outputStream = new FileOutputStream(recordPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }


        if (isLow) {
            // LAME takes input rate, channels, output rate and bitrate in kbps: 128 for low
            // quality, 320 otherwise.
            LameUtil.init(RECORDER_SAMPLERATE, 1, RECORDER_SAMPLERATE, 128);
        } else {
            LameUtil.init(RECORDER_SAMPLERATE, 1, RECORDER_SAMPLERATE, 320);
        }
        EncodeThread encodeThread = new EncodeThread(outputStream, BufferElements2Rec);
        encodeThread.start();
        // getHandler blocks on the latch until the encode thread has prepared its Looper and
        // created its Handler, so no message goes to a handler that does not exist yet.
        android.os.Handler handler = encodeThread.getHandler();
        if (null != outputStream) {
            while (_isRecording) {
                // While paused, nothing is read, sent or counted, and the loop simply checks the
                // flags again.
                if (isPause) {

                } else {


                    // READ_BLOCKING waits until all 1024 samples are filled, which paces the loop
                    // at the sample rate.
                    _recorder.read(playbackData, 0, BufferElements2Rec, AudioRecord.READ_BLOCKING);
                    if (isSupportMic) {
                        _recorderMic.read(micData, 0, BufferElements2Rec, AudioRecord.READ_BLOCKING);
                    }

                    // mix playback capture into the mic buffer
                    if (isSupportMic)
                        for (int i = 0; i < BufferElements2Rec; i++) {
                            // With the mic on, each output sample is mic plus playback. With it
                            // off, the mic samples are replaced by the playback ones, so the mic
                            // recorder keeps running but is not heard in the file.
                            if (isOpenMic) {
                                micData[i] += playbackData[i];
                            } else {
                                micData[i] = playbackData[i] + 0;
                            }
                        }


                    LogUtils.d("screen->" + isOpenMic);
                    // A copy is sent, because the next read refills the arrays while the encoder
                    // may still be reading this buffer.
                    Message message = handler.obtainMessage(EncodeThread.PROCESS_DATA);
                    if (isSupportMic) {
                        message.obj = micData.clone();
                    } else {
                        message.obj = playbackData.clone();
                    }
                    message.sendToTarget();
                    // dataLength counts mono samples, so dividing by the rate gives whole seconds.
                    // At 48000 Hz, 47 reads make 48128 samples and the first callback reports 1;
                    // at 8000 Hz, 8 reads make 8192 samples and report 1.
                    dataLength += BufferElements2Rec;
                    int currentTime = dataLength / RECORDER_SAMPLERATE;
                    // The listener is called only when the whole-second value changes, and it runs
                    // on the recording thread.
                    if (currentTime != lastTime) {

                        if (null != onRecordProgressListener) {
                            onRecordProgressListener.onProgress(currentTime);
                        }
                        lastTime = currentTime;
                    }
                }


            }
            // PROCESS_STOP is queued after all data messages, so every buffer is encoded before
            // the flush.
            handler.sendEmptyMessage(EncodeThread.PROCESS_STOP);

            try {
                // 等待编码线程结束
                encodeThread.join();
            } catch (InterruptedException e) {
            }

            // LAME is closed only after the join, so the flush on the encode thread has finished
            // with it.
            LameUtil.close();

            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * The order of steps matters. Clearing the flag ends the loop, and the join waits until the
     * file is flushed and closed. Only after that are the recorders stopped and released, so no
     * read runs on a released AudioRecord. The projection is then stopped and stopSelf is
     * requested.
     */
    private void stopRecording() {
        _isRecording = false;
        try {//等写文件线程读完最后一块再释放录音
            if (_recordingThread != null) _recordingThread.join();
        } catch (InterruptedException e) {
        }
        try {
            if (_recorder != null) {
                // The loop has finished its last read above, so no read is under way here.
                _isRecording = false;
                _recorder.stop();
                _recorder.release();
                _recorder = null;
            }
            if (_recorderMic != null) {

                _isRecording = false;
                _recorderMic.stop();
                _recorderMic.release();
                _recorderMic = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (_mediaProjection != null) {
            _mediaProjection.stop();
        }
        stopSelf();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binder returned to clients. Its methods set this service's fields or call its private
     * methods, on whatever thread the client calls from.
     */
    public class ScreenRecordBinder extends Binder implements MediaServiceBinder {

        @Override
        public boolean startRecord(Intent projection, String recordPath, boolean isLow, boolean isSupportMic) {

            // The flags are stored before startRecording because it reads them to choose the rate,
            // the LAME bitrate and whether to build the mic recorder.
            MediaCaptureService.this.isLow = isLow;
            MediaCaptureService.this.isSupportMic = isSupportMic;
            return startRecording(projection, recordPath);
        }

        @Override
        public void setRecordProgressListener(OnRecordProgressListener onRecordProgressListener) {
            MediaCaptureService.this.onRecordProgressListener = onRecordProgressListener;
        }

        @Override
        public void pauseRecord(boolean isPause) {
            MediaCaptureService.this.isPause = isPause;
        }

        @Override
        public void stopRecord() {

            stopRecording();

        }

        @Override
        public void setMicState(boolean isSelect) {
            // Applies from the next buffer that is mixed. It has an effect only when the recording
            // started with isSupportMic.
            isOpenMic = isSelect;
        }
    }

    /**
     * Encoder thread with its own Looper. Each PROCESS_DATA message carries one buffer, and
     * buffers are handled one at a time in the order sent. PROCESS_STOP flushes LAME and quits the
     * Looper, which ends run() and lets the writer's join return. The thread writes to the stream
     * it was given but never closes it.
     */
    private static class EncodeThread extends Thread {
        public static final int PROCESS_STOP = 1;
        public static final int PROCESS_DATA = 2;
        private EncodeHandler handler;
        private byte[] mp3Buffer;
        private FileOutputStream os;
        private CountDownLatch handlerInitLatch = new CountDownLatch(1);

        public EncodeThread(FileOutputStream os, int bufferSize) {
            this.os = os;
            // Sized by the usual LAME bound of 1.25 × samples + 7200 bytes; for 1024 samples that
            // is 7200 + 1280 = 8480 bytes.
            mp3Buffer = new byte[(int) (7200 + (bufferSize * 1.25))];
        }

        public void setOutputstream(FileOutputStream os) {
            this.os = os;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            handler = new EncodeHandler(this);
            // The latch is released only after the handler exists, which lets getHandler in the
            // writer thread return.
            handlerInitLatch.countDown();
            Looper.loop();
        }

        /**
         * If interrupted while waiting, it returns the handler as it stands, which may still be
         * null.
         */
        public android.os.Handler getHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return handler;
        }


        /**
         * Encodes one buffer and appends the result to the stream. It returns the number of
         * samples consumed, or 0 when the buffer is empty or LAME returns no bytes for it. Write
         * errors are caught and dropped.
         */
        private int processData(float[] data) {
            if (data.length > 0) {
                int bytes;
                // LAME is set up for one channel, so only the left buffer is read; the same
                // buffer is passed as right.
                bytes = LameUtil.encode2(data, data, data.length, mp3Buffer);
                if (bytes <= 0)
                    return 0;
                try {
                    os.write(mp3Buffer, 0, bytes);
                } catch (IOException e) {
                }
                return data.length;
            }
            return 0;
        }

        /**
         * Drains the MP3 data that LAME still holds into mp3Buffer and writes it; it runs once, on
         * PROCESS_STOP.
         */
        private void flushAndRelease() {
            final int flushResult = LameUtil.flush(mp3Buffer);
            if (flushResult > 0) {
                try {
                    os.write(mp3Buffer, 0, flushResult);
                } catch (IOException e) {
                }
            }
        }

        /**
         * Holds its EncodeThread through a WeakReference. A running thread stays reachable, so
         * get() returns it while the Looper is handling messages.
         */
        static class EncodeHandler extends android.os.Handler {
            WeakReference<EncodeThread> encodeThread;

            public EncodeHandler(EncodeThread encodeThread) {
                this.encodeThread = new WeakReference<>(encodeThread);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PROCESS_DATA) {
                    encodeThread.get().processData((float[]) msg.obj);
                } else if (msg.what == PROCESS_STOP) {
                    EncodeThread thread = encodeThread.get();
                    removeCallbacksAndMessages(null);
                    thread.flushAndRelease();
                    // Quitting the Looper makes Looper.loop() return, which ends run() and the
                    // thread.
                    getLooper().quit();
                }
                super.handleMessage(msg);
            }
        }
    }


}
