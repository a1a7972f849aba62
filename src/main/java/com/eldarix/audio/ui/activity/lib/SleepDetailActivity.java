/*
 * Loads the sound segments of one sleep session from the JSON file in the folder named by the
 * "path" extra, lists them, and plays a segment of the session's mp3 when its row is tapped.
 * Playback runs on the shared MediaPlayManager, which reports progress back through the
 * MediaPlayInterface callbacks. The playing callback stops the clip at the segment's end position,
 * and onDestroy releases the player.
 */
package com.eldarix.audio.ui.activity.lib;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.record.VadMp3Recorder;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.SleepDataBean;
import com.eldarix.audio.ui.adapter.SleepTimeAdapter;
import com.eldarix.audio.ui.viewmodel.LibViewModel;
import com.eldarix.audio.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one sleep recording; "path" is the folder of the session (…/sleep/<millis>/), which
 * holds sleep.mp3 and the sound segments in sleep.json. Tapping a segment plays that part of the
 * mp3; tapping it again stops.
 */
public class SleepDetailActivity extends BaseActivity<LibViewModel> implements MediaPlayInterface {
    /**
     * Filled from the "path" intent extra by the ARouter injector; null leaves the list empty.
     */
    String path;

    private SleepTimeAdapter sleepTimeAdapter;
    private String mp3Path;

    @Override
    protected int layoutId() {
        return R.layout.activity_sleep_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {
        List<SleepDataBean.SleepItem> items = new ArrayList<>();
        if (path != null) {
            File dir = new File(path);
            mp3Path = new File(dir, "sleep.mp3").getPath();
            // A missing file, unreadable JSON or a null bean all end with an empty list, which
            // shows the empty-state text instead of rows.
            try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, VadMp3Recorder.SLEEP_DATA_FILE)), "UTF-8")) {
                SleepDataBean bean = new Gson().fromJson(reader, SleepDataBean.class);
                if (bean != null && bean.getSleepItems() != null) {
                    items = bean.getSleepItems();
                }
            } catch (Exception e) {
                LogUtils.d("sleep data " + e);
            }
        }
        findViewById(R.id.tv_sleep_null).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        sleepTimeAdapter = new SleepTimeAdapter(items, this);
        RecyclerView recyclerView = findViewById(R.id.rv_sleep_time);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sleepTimeAdapter);
        sleepTimeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.rl_item_select) {
                playItem(position);
            }
        });
        // Registers this screen on the shared player so its playing and playEnd reports reach it.
        MediaPlayManager.getInstance().setMediaPlayInterface(this);
    }

    private void playItem(int position) {
        MediaPlayManager mpm = MediaPlayManager.getInstance();
        // Tapping the row that is playing pauses and clears the mark instead of restarting it.
        if (sleepTimeAdapter.getPlayingIndex() == position) {
            mpm.pause();
            sleepTimeAdapter.setPlayingIndex(-1);
            return;
        }
        // The mp3 is loaded only when a tap finds the player not ready; otherwise a tap just seeks
        // and replays.
        if (!mpm.isReady()) {
            mpm.setPlayAudio(mp3Path);
        }
        mpm.seekTo((int) sleepTimeAdapter.getItem(position).getStartPosition());
        mpm.replay();
        // If loading failed the player is still not ready, so no row is marked as playing.
        sleepTimeAdapter.setPlayingIndex(mpm.isReady() ? position : -1);
    }

    private void endItem() {
        if (sleepTimeAdapter.getPlayingIndex() != -1) {
            sleepTimeAdapter.setPlayingIndex(-1);
        }
    }

    @Override
    public void playerReady() {

    }

    @Override
    public void playStart(int position, int duration) {

    }

    @Override
    public void playing(int position, int duration) {
        int index = sleepTimeAdapter.getPlayingIndex();
        // Ends a segment's clip once the reported position reaches its end: for a segment running
        // 5000 to 8000, the first report at or past 8000 pauses playback and clears the mark.
        if (index >= 0 && position >= sleepTimeAdapter.getItem(index).getEndPosition()) {
            MediaPlayManager.getInstance().pause();
            endItem();
        }
    }

    @Override
    public void playEnd(int position, int duration) {
        endItem();
    }

    @Override
    public void playPause(int position, int duration) {

    }

    @Override
    public void playRestart(int position, int duration) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player so it is freed when the screen closes.
        MediaPlayManager.getInstance().release();
    }
}
