/*
 * Decodes an audio file on a background thread into a raw PCM file beside it. It then streams that
 * file to an AudioTrack from one play thread, passing each chunk through PlayerListener.onDataRead
 * first. lock guards all shared fields. The play thread waits on it while paused and exits once
 * playThread no longer names it. start does nothing until a decode begun by setDataSource has
 * finished and set isPrepared, and positions come from byte offsets at 176400 bytes per second.
 */
package com.eldarix.audio.audio.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.eldarix.audio.utils.LogUtils;
import com.eldarix.ffmpeg.AudioDecodeListener;
import com.eldarix.ffmpeg.AudioDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 流式播放器：音频先解码为pcm（44100Hz、双声道、16位），播放时每块数据经过
 * PlayerListener.onDataRead处理后再写入AudioTrack，可用于实时预览降噪等效果。
 */
public class PlayerUtilNew {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    /**
     * 44100 * 2 channels * 2 bytes = 176400 bytes per second.
     */
    private static final int BYTE_RATE = SAMPLE_RATE * CHANNELS * 2;
    /** 每次读取约50毫秒的数据 */
    private static final int CHUNK_SIZE = BYTE_RATE / 20;

    private static volatile PlayerUtilNew instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Monitor for every field below and for the play thread's wait/notify.
     */
    private final Object lock = new Object();

    /**
     * Read without the lock on the play thread; each posted callback checks it for null when it
     * runs.
     */
    private PlayerListener playerListener;
    private AudioTrack audioTrack;
    private Thread playThread;
    private File pcmFile;
    /**
     * Length in bytes of the decoded PCM file, set only after a decode succeeds.
     */
    private long dataLength;
    /**
     * Byte offset of the next chunk to read; seekTo, stop and the play loop move it.
     */
    private long readPos;
    private boolean isPrepared;
    private boolean isPlaying;

    private PlayerUtilNew() {
    }

    public static PlayerUtilNew getInstance() {
        if (instance == null) {
            synchronized (PlayerUtilNew.class) {
                if (instance == null) {
                    instance = new PlayerUtilNew();
                }
            }
        }
        return instance;
    }

    /**
     * 创建AudioTrack，可重复调用
     */
    public void init() {
        synchronized (lock) {
            if (audioTrack == null) {
                // The buffer is at least one chunk, so a full 8820-byte write fits even if the
                // platform minimum is smaller.
                int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT), CHUNK_SIZE);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            }
        }
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * 设置音频文件，在后台解码，完成后回调onPlayerPrepared
     */
    public void setDataSource(String path) {
        init();
        synchronized (lock) {
            isPlaying = false;
            isPrepared = false;
            readPos = 0;
            dataLength = 0;
            // Deleting the old file and replacing pcmFile makes any decode still running for the
            // old source see a mismatch and discard its output.
            deletePcm();
            // The PCM file sits next to the source, so that directory must be writable.
            pcmFile = new File(path + ".play.pcm");
        }
        // Captured so the decode thread can later check whether its target is still the current
        // file.
        final File target = pcmFile;
        postStatus(PlayerListener.State.PREPARING);
        new Thread(() -> decode(path, target), "PlayerUtilNew-decode").start();
    }

    private void decode(String path, File target) {
        // An array so the anonymous listener can set the flag from inside.
        final boolean[] ok = {false};
        try (OutputStream out = new FileOutputStream(target)) {
            AudioDecoder decoder = new AudioDecoder();
            decoder.setAudioDecodeListener(new AudioDecodeListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress, int duration) {
                }

                @Override
                public void onDecodedFrame(byte[] pcm) {
                    try {
                        out.write(pcm);
                    } catch (IOException e) {
                        LogUtils.d("PlayerUtilNew write error: " + e);
                    }
                }

                @Override
                public void onError(String errMsg) {
                    LogUtils.d("PlayerUtilNew decode error: " + errMsg);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(int sampleRate, int channels, int bitsPerSample) {
                    ok[0] = true;
                }
            });
            // Decoded frames reach the file only through onDecodedFrame above; success depends
            // only on onComplete having fired.
            decoder.decodeToWavFile(path, SAMPLE_RATE, CHANNELS, 16);
        } catch (Exception e) {
            LogUtils.d("PlayerUtilNew decode error: " + e);
        }
        synchronized (lock) {
            // Identity check: a newer setDataSource or release has replaced pcmFile.
            if (target != pcmFile) {
                // 解码期间换了数据源或已释放
                target.delete();
                return;
            }
            if (!ok[0]) {
                mainHandler.post(() -> {
                    if (playerListener != null) {
                        playerListener.onStatusChanged(PlayerListener.State.ERROR);
                        playerListener.onPlayError("decode failed: " + path);
                    }
                });
                return;
            }
            // By this point try-with-resources has closed the stream, so the file length includes
            // every written byte.
            dataLength = target.length();
            isPrepared = true;
        }
        mainHandler.post(() -> {
            if (playerListener != null) {
                playerListener.onStatusChanged(PlayerListener.State.PREPARED);
                playerListener.onPlayerPrepared();
            }
        });
    }

    public void start() {
        synchronized (lock) {
            if (!isPrepared || isPlaying || audioTrack == null) {
                return;
            }
            // Playing again after completion, or past the end after a seek, restarts from the
            // beginning.
            if (readPos >= dataLength) {
                readPos = 0;
            }
            isPlaying = true;
            // The track plays before the loop wakes, so the first written chunk is heard at once.
            audioTrack.play();
            // The thread is created once and reused across pause and resume; release nulls the
            // field so the thread exits.
            if (playThread == null) {
                playThread = new Thread(this::playLoop, "PlayerUtilNew-play");
                playThread.start();
            }
            // Wakes the play loop if it is waiting for isPlaying.
            lock.notifyAll();
        }
        postStatus(PlayerListener.State.PLAYING);
        mainHandler.post(() -> {
            if (playerListener != null) {
                playerListener.onStartPlay();
            }
        });
    }

    public void pause() {
        synchronized (lock) {
            if (!isPlaying) {
                return;
            }
            isPlaying = false;
            // The loop finishes any chunk already being processed and then waits at its next pass.
            audioTrack.pause();
        }
        postStatus(PlayerListener.State.PAUSED);
        mainHandler.post(() -> {
            if (playerListener != null) {
                playerListener.onPausePlay();
            }
        });
    }

    /**
     * 跳到指定位置（毫秒）
     */
    public void seekTo(int ms) {
        final int duration;
        synchronized (lock) {
            // 1500 ms gives 264600 bytes. Subtracting pos % 4 aligns the offset to a 4-byte stereo
            // frame, and the clamp keeps it within 0 to dataLength.
            long pos = (long) ms * BYTE_RATE / 1000;
            readPos = Math.max(0, Math.min(pos - pos % 4, dataLength));
            if (audioTrack != null && !isPlaying) {
                // AudioTrack.flush only discards data while paused or stopped, hence the isPlaying
                // check.
                audioTrack.flush();
            }
            duration = getDuration();
        }
        mainHandler.post(() -> {
            if (playerListener != null) {
                // Reports the requested ms, not the clamped offset.
                playerListener.onSeekComplete(ms);
                playerListener.onPositionChanged(ms, duration);
            }
        });
    }

    public void stop() {
        synchronized (lock) {
            isPlaying = false;
            // The PCM file and isPrepared stay, so start plays again from the beginning without
            // decoding.
            readPos = 0;
            if (audioTrack != null) {
                audioTrack.pause();
                audioTrack.flush();
            }
        }
        postStatus(PlayerListener.State.STOPPED);
    }

    /**
     * 释放AudioTrack、播放线程和解码的pcm文件；之后可重新init使用
     *
     * @param removeListener 是否同时移除回调
     */
    public void release(boolean removeListener) {
        synchronized (lock) {
            isPlaying = false;
            isPrepared = false;
            // A null playThread is the exit signal; notifyAll wakes the thread if it is waiting so
            // it can see it.
            playThread = null;
            lock.notifyAll();
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            deletePcm();
            pcmFile = null;
            if (removeListener) {
                playerListener = null;
            }
        }
    }

    private void playLoop() {
        byte[] buffer = new byte[CHUNK_SIZE];
        while (true) {
            File file;
            long pos;
            AudioTrack track;
            synchronized (lock) {
                // Waits while it is still the owning thread and playback is paused or stopped.
                while (playThread == Thread.currentThread() && !isPlaying) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Exits when release has cleared the field or another thread has replaced it.
                if (playThread != Thread.currentThread()) {
                    return;
                }
                // A snapshot under the lock; file reading and the AudioTrack write happen outside
                // it, so seek and pause are not blocked by I/O.
                file = pcmFile;
                pos = readPos;
                track = audioTrack;
            }
            int n = read(file, pos, buffer);
            // End of file or a read error: playback is marked complete, and readPos at the end
            // makes the next start rewind to 0. After continue, the loop waits because isPlaying
            // is false.
            if (n <= 0) {
                synchronized (lock) {
                    isPlaying = false;
                    readPos = dataLength;
                }
                mainHandler.post(() -> {
                    if (playerListener != null) {
                        playerListener.onStatusChanged(PlayerListener.State.COMPLETED);
                        playerListener.onPlayComplete();
                    }
                });
                continue;
            }
            // Copied to the exact length, since the last read can be shorter than a chunk.
            byte[] data = new byte[n];
            System.arraycopy(buffer, 0, data, 0, n);
            PlayerListener listener = playerListener;
            if (listener != null) {
                // The listener may return a different length; null keeps the original data.
                byte[] processed = listener.onDataRead(data);
                if (processed != null) {
                    data = processed;
                }
            }
            // A blocking write in stream mode holds the loop to playback speed.
            track.write(data, 0, data.length);
            final int position;
            final int duration;
            synchronized (lock) {
                // 写入期间没有seek才前进
                if (readPos == pos) {
                    // Advances by the bytes read from the file, not the processed length, so
                    // position follows the source even if onDataRead resizes data.
                    readPos = pos + n;
                }
                // A readPos of 176400 gives 1000 ms.
                position = (int) (readPos * 1000 / BYTE_RATE);
                duration = getDuration();
            }
            mainHandler.post(() -> {
                if (playerListener != null) {
                    playerListener.onProgressChanged(position, duration);
                }
            });
        }
    }

    private int read(File file, long pos, byte[] buffer) {
        if (file == null) {
            return -1;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(pos);
            // Returns fewer bytes than the buffer near the end and -1 at end of file.
            return raf.read(buffer);
        } catch (IOException e) {
            LogUtils.d("PlayerUtilNew read error: " + e);
            return -1;
        }
    }

    private int getDuration() {
        // Truncates to whole ms: 352800 bytes gives 2000.
        return (int) (dataLength * 1000 / BYTE_RATE);
    }

    private void deletePcm() {
        if (pcmFile != null && pcmFile.exists()) {
            pcmFile.delete();
        }
    }

    private void postStatus(PlayerListener.State state) {
        // Posted so the listener always hears status changes on the main thread.
        mainHandler.post(() -> {
            if (playerListener != null) {
                playerListener.onStatusChanged(state);
            }
        });
    }
}
