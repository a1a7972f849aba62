/*
 * Plays up to three MediaPlayer tracks at once. The first sets the timeline, and the other two
 * start at given offsets on it. load prepares each non-empty path synchronously into a fixed slot,
 * and replay starts the main track and then starts or schedules each other track against the main
 * track's position. seekTo maps a timeline time to each track's own time. pause, reload and
 * release cancel all pending delayed starts.
 */
package com.eldarix.audio.audio.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eldarix.audio.utils.LogUtils;

/**
 * 多音轨同时播放（最多3轨）：第一轨为主轨，另两轨按各自的开始时间（毫秒）叠加在主轨的时间线上。
 * 路径为空的音轨不播放。
 */
public class MixMediaPlayManager {

    private static volatile MixMediaPlayManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final MediaPlayer[] players = new MediaPlayer[3];
    /**
     * Offset of each slot on the timeline in ms; load always gives slot 0 an offset of 0.
     */
    private final int[] startOffsets = new int[3];

    private MixMediaPlayManager() {
    }

    public static MixMediaPlayManager getInstance() {
        if (instance == null) {
            synchronized (MixMediaPlayManager.class) {
                if (instance == null) {
                    instance = new MixMediaPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载音轨，autoPlay为true时准备完成后直接播放
     *
     * @param path       主轨
     * @param path1      第二轨，空字符串表示无
     * @param startMs1   第二轨在时间线上的开始时间
     * @param path2      第三轨，空字符串表示无
     * @param startMs2   第三轨在时间线上的开始时间
     */
    public void setPlayAudio(String path, String path1, int startMs1, String path2, int startMs2, boolean autoPlay) {
        load(new String[]{path, path1, path2}, new int[]{0, startMs1, startMs2}, false, autoPlay);
    }

    /**
     * 同setPlayAudio，各音轨循环播放
     */
    public void setPlayLoopAudio(String path, String path1, int startMs1, String path2, int startMs2, boolean autoPlay) {
        load(new String[]{path, path1, path2}, new int[]{0, startMs1, startMs2}, true, autoPlay);
    }

    private void load(String[] paths, int[] offsets, boolean loop, boolean autoPlay) {
        // Releasing first removes earlier players and any scheduled starts, so slots for empty or
        // failed paths stay null.
        release();
        for (int i = 0; i < players.length; i++) {
            if (TextUtils.isEmpty(paths[i])) {
                continue;
            }
            try {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(paths[i]);
                player.setLooping(loop);
                player.prepare();
                // Assigned only after prepare succeeds, so a track that throws leaves its slot
                // null and every other method skips it.
                players[i] = player;
                startOffsets[i] = offsets[i];
            } catch (Exception e) {
                LogUtils.d("MixMediaPlayManager load error: " + e);
            }
        }
        if (autoPlay) {
            replay();
        }
    }

    /**
     * 已加载音轨的音量（0~1），重新加载的音轨为1
     */
    public void setVolume(int track, float volume) {
        // track must be 0 to 2, or the array access throws.
        if (players[track] != null) {
            players[track].setVolume(volume, volume);
        }
    }

    public boolean isReady() {
        // Readiness depends only on the main track; the other tracks may be absent.
        return players[0] != null;
    }

    /**
     * 从当前位置继续播放，未到开始时间的音轨延时开始
     */
    public void replay() {
        if (!isReady()) {
            return;
        }
        // Clears pending starts so repeated replay calls do not queue duplicate starts.
        handler.removeCallbacksAndMessages(null);
        // Read before start, so this is the timeline point from which the other tracks' waits are
        // measured.
        int position = players[0].getCurrentPosition();
        players[0].start();
        for (int i = 1; i < players.length; i++) {
            final MediaPlayer player = players[i];
            if (player == null) {
                continue;
            }
            // Offset 5000 at position 2000 gives a 3000 ms wait. At position 7000 the wait is
            // -2000, so the track starts now if it is longer than 2000 ms or loops.
            int wait = startOffsets[i] - position;
            if (wait <= 0) {
                if (-wait < player.getDuration() || player.isLooping()) {
                    // Starts from the track's own current position, for example the one seekTo
                    // set.
                    player.start();
                }
            } else {
                handler.postDelayed(() -> {
                    // The delayed start runs only if this player is still one of the loaded
                    // secondary tracks.
                    if (player == players[1] || player == players[2]) {
                        // Its timeline start has been reached, so it begins from its own 0.
                        player.seekTo(0);
                        player.start();
                    }
                }, wait);
            }
        }
    }

    public void pause() {
        handler.removeCallbacksAndMessages(null);
        for (MediaPlayer player : players) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * 跳到时间线上的位置（毫秒）
     */
    public void seekTo(int ms) {
        for (int i = 0; i < players.length; i++) {
            MediaPlayer player = players[i];
            if (player == null) {
                continue;
            }
            // Timeline 3000 with offset 5000 clamps to 0; timeline 8000 gives 3000, and a looping
            // 2000 ms track then wraps to 1000.
            int position = Math.max(ms - startOffsets[i], 0);
            if (player.isLooping() && player.getDuration() > 0) {
                position = position % player.getDuration();
            }
            player.seekTo(position);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].release();
                players[i] = null;
            }
            startOffsets[i] = 0;
        }
    }
}
