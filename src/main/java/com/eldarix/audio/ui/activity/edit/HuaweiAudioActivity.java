/*
 * Lets the user separate one instrument or voice part from a single audio file, preview the result
 * through the shared MediaPlayManager, and copy it into the music library. initData parses the
 * MediaBean, loads the source into the player, fills eleven local entries and appends any cloud
 * entries the service reports. Tapping an entry calls doHuawei, which either replays an earlier
 * result or starts a local task (positions 0 to 10) or a cloud task. The result path is stored on
 * its entry and in mTempSavePath, which the save button checks before its pay, ad and name
 * dialogs. isDoTask and isDoLocalTask mark running tasks so onDestroy can cancel them.
 */
package com.eldarix.audio.ui.activity.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAEAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaEditBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.HuaweiEditAdapter;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Huawei audio editing (vocal/accompaniment separation) of one audio file; the file arrives as
 * JSON of a MediaBean in the intent extra "json". The audio twin of HuaweiVideoActivity: each
 * instrument is separated once, played, and saved into the music library.
 */
public class HuaweiAudioActivity extends BaseActivity<EditViewModel> {
    /**
     * Filled from the intent extra "json" by the ARouter injector. initData parses it into
     * mediaBean.
     */
    @Autowired(name = "json")
    String json;

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.rv_audio_huawei)
    RecyclerView recyclerView;

    /**
     * Parsed from json. initData finishes the activity when it is null or its file does not exist,
     * so code after that check assumes a non-null bean whose file exists.
     */
    private MediaBean mediaBean;
    private HuaweiEditAdapter huaweiEditAdapter;
    /**
     * Cloud separation client, created in initData. It is used both to list the cloud instruments
     * and to run cloud tasks.
     */
    private HAEAudioSeparationFile haeAudioSeparationFile;
    private android.app.ProgressDialog progressDialog;
    private CustomDialog mAdDialog, mSaveDialog, mSaveResultDialog;
    /**
     * Entries shown in the grid. Positions 0 to 10 are the fixed local list and cloud entries are
     * appended after them. Each entry also records its separated file once one exists.
     */
    private final List<MediaEditBean> data = new ArrayList<>();
    /**
     * Path of the separated file for the current pick. It is reset when a new entry is tapped and
     * set when a result arrives or an earlier result is reused. The save button checks that this
     * file exists before going on.
     */
    private String mTempSavePath = "";
    private String savePath = "";
    /**
     * Name of the last picked entry. It is combined with the song name to build the default save
     * name.
     */
    private String defType;
    /**
     * True while the user drags the seek bar, so player progress updates do not move the bar under
     * the finger.
     */
    private boolean lockSeekBar = false;
    /**
     * This flag and the next are set when a cloud or local task starts and cleared by its
     * callbacks. onDestroy reads them to cancel whatever is still running.
     */
    private boolean isDoTask = false;
    private boolean isDoLocalTask = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_huawei_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {
        // When adLiveData posts true, the save dialog opens with the default name built from the
        // picked entry and the song.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(HuaweiAudioActivity.this, defType + "-" + mediaBean.getSong()));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Non-VIP users see a full-screen ad when the screen opens, and again each time they pick
        // an entry.
        if (!APPConfig.isVip()) {
            AdController.getInstance().showFullAd(this, "YOUR_FULL_AD_CODE_ID");
        }
        mTitleTv.setText(getResString(R.string.huawei_audio));
        // Gson returns null for a null json string. The next check turns that into the file-error
        // exit.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null || !new File(mediaBean.getPath()).exists()) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // The dialog cannot be cancelled by the user while a separation runs. Only the task
        // callbacks and onDestroy dismiss it.
        progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing_msg));
        progressDialog.setCancelable(false);

        // The seek bar max and the duration label both use the duration the player reports.
        // Positions passed to seekTo are therefore in the same unit.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText("" + mediaBean.getSong());
        // Loads the source without starting it, so the first tap on playCheck can go through
        // replay.
        initPlay(false, mediaBean.getPath());

        playCheck.setOnClickListener(v -> {
            // With a prepared file, the checkbox only toggles between replay and pause. Otherwise
            // it reloads playPath() and starts playback only if the box is now checked.
            if (MediaPlayManager.getInstance().isReady()) {
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            } else {
                initPlay(playCheck.isChecked(), playPath());
            }
        });
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    // The seek waits until the finger lifts, so one drag issues one seek.
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });

        // The third argument is the instrument key doHuawei sends to the separation engine. Order
        // matters, because doHuawei treats any position above 10 as a cloud entry.
        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_renshen), "vocals"));
        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_zhuchang), "leadvocals"));
        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_banzoubanchang), "leadbackacc"));
        data.add(new MediaEditBean(R.drawable.ic_accomp_gary, getResString(R.string.huawei_banzhou), "accomp"));
        data.add(new MediaEditBean(R.drawable.ic_bass_gary, getResString(R.string.huawei_diyin), "bass"));
        data.add(new MediaEditBean(R.drawable.ic_accomp_gary, getResString(R.string.huawei_guanxian), "brassstring"));
        data.add(new MediaEditBean(R.drawable.ic_drums_gary, getResString(R.string.huawei_gu), "drums"));
        data.add(new MediaEditBean(R.drawable.ic_violin_gary, getResString(R.string.huawei_xian), "string"));
        data.add(new MediaEditBean(R.drawable.ic_piano_gary, getResString(R.string.huawei_gangqin), "piano"));
        data.add(new MediaEditBean(R.drawable.ic_guitar_gary, getResString(R.string.huawei_e_jita), "eguitar"));
        data.add(new MediaEditBean(R.drawable.ic_guitar_gary, getResString(R.string.huawei_d_jita), "aguitar"));
        huaweiEditAdapter = new HuaweiEditAdapter(this, data, R.layout.item_media_edit);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(huaweiEditAdapter);
        huaweiEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the entry's root view start a separation; other child views in the
                // item are ignored.
                if (view.getId() != R.id.root_edit) {
                    return;
                }
                // As on the video twin, only the first entry is open to non-VIP users in toll mode.
                if (position > 0 && !APPConfig.isVip() && APPConfig.isToll()) {
                    JumpUtils.goPay();
                    return;
                }
                // The selection moves before the task starts, so playPath() and the grid already
                // refer to the new entry.
                huaweiEditAdapter.setSelect(position);
                // Nothing is saved for the new entry until it has a result.
                mTempSavePath = "";
                // Pauses the current preview so the previous track does not keep playing while the
                // new one is prepared.
                MediaPlayManager.getInstance().pause();
                isEdit = true;
                defType = data.get(position).getName();
                if (!APPConfig.isVip()) {
                    AdController.getInstance().showFullAd(HuaweiAudioActivity.this, "YOUR_FULL_AD_CODE_ID");
                }
                // Uses the current time in milliseconds, so each run gets its own output name in
                // the work folder.
                doHuawei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), position);
            }
        });

        // Cloud instruments, when the service lists any, follow the eleven local ones.
        haeAudioSeparationFile = new HAEAudioSeparationFile();
        // This call runs asynchronously. The callback switches to the UI thread before changing
        // data, because the adapter reads the same list.
        haeAudioSeparationFile.getInstruments(new SeparationCloudCallBack<List<SeparationBean>>() {
            @Override
            public void onFinish(List<SeparationBean> list) {
                runOnUiThread(() -> {
                    for (SeparationBean bean : list) {
                        data.add(new MediaEditBean(R.drawable.ic_violin_gary, bean.getDesc(), bean.getInstrument(), true));
                    }
                    // setNewData receives the same list, which makes the adapter redraw with the
                    // appended entries.
                    huaweiEditAdapter.setNewData(data);
                });
            }

            @Override
            public void onError(int errorCode) {
                // On error nothing is appended, so the grid shows only the local entries.
                LogUtils.d("getInstruments onError=" + errorCode);
            }
        });
    }

    /** The selected instrument's track once separated, else the source. */
    private String playPath() {
        // select is -1 before any pick. In that case, or when the picked entry has no result yet,
        // the source file plays.
        int select = huaweiEditAdapter.getSelect();
        if (select != -1 && !TextUtils.isEmpty(data.get(select).getResultPath())) {
            return data.get(select).getResultPath();
        }
        return mediaBean.getPath();
    }

    /**
     * isPlay chooses between starting at once and only loading the file. A new MediaPlayInterface
     * is registered on the shared manager on every call.
     */
    private void initPlay(boolean isPlay, String path) {
        if (isPlay) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
            }

            @Override
            public void playStart(int currentLen, int totalLen) {
            }

            @Override
            public void playing(int currentLen, int totalLen) {
                // Progress updates are skipped while the user drags, so the bar stays where the
                // finger holds it.
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(currentLen);
                    mMomentTv.setText(TimeUtil.getTimeString(currentLen));
                }
            }

            @Override
            public void playEnd(int currentLen, int totalLen) {
                // At the end the bar and label return to zero and the box unchecks, ready for
                // another tap.
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int currentLen, int totalLen) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int currentLen, int totalLen) {
                playCheck.setChecked(true);
            }
        });
    }

    private void doHuawei(String path, String name, int pos) {
        // An instrument separated before is played again from its file.
        if (!TextUtils.isEmpty(data.get(pos).getResultPath())) {
            mTempSavePath = data.get(pos).getResultPath();
            playCheck.setChecked(true);
            initPlay(true, mTempSavePath);
            return;
        }
        List<String> instruments = new ArrayList<>();
        // Only the tapped entry's key is requested, so each task yields a single track.
        instruments.add(data.get(pos).getEditTypeString());
        AudioSeparationCallBack callBack = new AudioSeparationCallBack() {
            @Override
            public void onResult(SeparationBean separationBean) {
                // The callback may arrive off the main thread, so view and list changes are posted
                // to the UI thread.
                runOnUiThread(() -> {
                    mTempSavePath = separationBean.getOutAudioPath();
                    // Stored on the entry so that a later tap on it, and playPath(), reuse this
                    // file.
                    data.get(pos).setResultPath(mTempSavePath);
                    huaweiEditAdapter.notifyDataSetChanged();
                    playCheck.setChecked(true);
                    initPlay(true, mTempSavePath);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFinish(List<SeparationBean> list) {
                // onFinish only clears the flags. The progress dialog is dismissed in onResult,
                // onFail or onCancel.
                isDoTask = false;
                isDoLocalTask = false;
            }

            @Override
            public void onFail(int errorCode) {
                isDoTask = false;
                isDoLocalTask = false;
                LogUtils.d("onFail=" + errorCode);
                runOnUiThread(() -> {
                    ToastUtils.showToast(getResString(R.string.save_error));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onCancel() {
                isDoTask = false;
                isDoLocalTask = false;
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                });
            }
        };
        // Positions 0..10 are the local instruments; later ones came from the cloud list.
        if (pos > 10) {
            // The same dialog serves cloud and local runs, so its message is set again before each
            // show.
            progressDialog.setMessage(getResString(R.string.changing_msg));
            progressDialog.show();
            // The instrument list is set on the client just before startSeparationTasks, so the
            // task separates exactly the tapped entry.
            haeAudioSeparationFile.setInstruments(instruments);
            // Each flag is set right before its task starts, so onDestroy can cancel the task if
            // the screen closes mid-run.
            isDoTask = true;
            haeAudioSeparationFile.startSeparationTasks(path, AppFileUtil.getWorkPath(), name, callBack);
        } else {
            progressDialog.setMessage(getResString(R.string.changing_local_msg));
            progressDialog.show();
            HAELocalAudioSeparationFile.getInstance().setInstruments(instruments);
            isDoLocalTask = true;
            HAELocalAudioSeparationFile.getInstance().startSeparationTask(path, AppFileUtil.getWorkPath(), name, callBack);
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_save:
                // Pauses the preview before any dialog opens.
                MediaPlayManager.getInstance().pause();
                // Saving is refused while no entry has produced a file, or when the picked entry's
                // file no longer exists.
                if (!new File(mTempSavePath).exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_huawei_audio));
                    return;
                }
                // On the day stored under HUAWEI_DAY, non-VIP users in toll mode get the VIP
                // dialog instead of saving.
                if (checkShouldPay() && !APPConfig.isVip() && APPConfig.isToll()) {
                    showVipDialog(getResString(R.string.huawei_should_pay_msg));
                    return;
                }
                // Otherwise, saving goes straight to the name dialog when edit type 10011 is free
                // or the user is VIP. Everyone else first sees the ad-or-pay dialog.
                if (viewModel.checkEditType(10011) == EditViewModel.TYPE_FREE || APPConfig.isVip()) {
                    showSaveDialog(viewModel.getDefName(this, defType + "-" + mediaBean.getSong()));
                } else {
                    showAdDialog();
                }
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView message = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            TextView cancel = v.findViewById(R.id.tv_cancel);
            title.setText(getResString(R.string.title));
            message.setText(getResString(R.string.vip_msg_edit));
            ok.setText(getResString(R.string.vip_msg_edit_ad));
            cancel.setText(getResString(R.string.vip_msg_edit_pay));
            // Outside toll mode the pay button is hidden. In toll mode the ad button is hidden
            // when the isAdOpen preference is false, which leaves only paying.
            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else if (!(boolean) SPUtils.getParam("isAdOpen", true)) {
                ok.setVisibility(View.GONE);
            }
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                viewModel.showAd(HuaweiAudioActivity.this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> {
                // Huawei devices go to the Huawei pay screen and all other devices go to the
                // general one.
                if (App.isHuaweiDevice)
                    JumpUtils.goHuaweiPay();
                else
                    JumpUtils.goPay();
                mAdDialog.doDismiss();
            });
        });
    }

    private void showSaveDialog(final String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.ed_file_name);
            editText.setHint(defName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(v12 -> {
                // An empty field falls back to the default name that the field shows as its hint.
                String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = defName;
                }
                // The separated track keeps its extension in the music library.
                savePath = AppFileUtil.getMusicLibPath() + name + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                // The copy runs on the main thread before the result dialog appears. For example,
                // the name song and a result ending in .wav give the music library path followed
                // by song.wav.
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            });
        });
    }

    private void showSaveResultDialog() {
        // The CloseAudioSelectEvent is posted before the dialog shows, so any subscriber learns of
        // the save right away.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialogPlus, view) -> {
            dialogPlus.setCanCancel(true);
            view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                // Finishes this screen and then opens the audio library.
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    private boolean checkShouldPay() {
        // True only when today's day of the month equals the stored HUAWEI_DAY. The -1 default
        // never matches, because days run from 1 to 31.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == (Integer) SPUtils.getParam("HUAWEI_DAY", -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player and dismisses the dialog. Each task whose flag is still set
        // is cancelled through its own client.
        MediaPlayManager.getInstance().release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isDoTask) {
            haeAudioSeparationFile.cancel();
        }
        if (isDoLocalTask) {
            HAELocalAudioSeparationFile.getInstance().cancelAllTasks();
        }
    }
}
