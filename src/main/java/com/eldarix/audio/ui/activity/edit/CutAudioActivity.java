/*
 * Lets the user trim one audio file, passed in as JSON, by choosing a start and end range over its
 * waveform and then either keeping only that range or removing it. On load, the source is copied
 * into the work folder and played from there. Each cut writes to one shared temp output path,
 * which becomes the working file and the input of the next cut, and the range resets to the new
 * full length. The player callbacks keep playback inside the chosen range, and the seek bar shows
 * the position relative to the range start. Saving copies the temp output into the music library,
 * or re-encodes it with FFmpegSDK for unsupported types, then shows a result dialog; non-free
 * edits need VIP status or a true value on adLiveData first.
 */
package com.eldarix.audio.ui.activity.edit;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.AudioEditManager;
import com.eldarix.audio.audio.editor.AudioEditor;
import com.eldarix.audio.audio.editor.listener.AudioEditorProgressListener;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AudioInfo;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.customerview.CutAudioProgress;
import com.eldarix.audio.ui.customerview.ProgressDialog;
import com.eldarix.audio.ui.customerview.SmartValuesView;
import com.eldarix.audio.ui.customerview.WaveAudioView;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CutAudioActivity extends BaseActivity<EditViewModel> {

    /**
     * JSON form of the MediaBean to edit, set by the generated injector from the "json" intent
     * extra; initData parses it and closes the screen if that gives null.
     */
    @Autowired
    String json;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ed_file_name)
    EditText mFileNameEd;
    @BindView(R.id.rl_wave)
    RelativeLayout mWaveLayout;
    @BindView(R.id.waveView)
    WaveAudioView mWaveView;
    @BindView(R.id.start_values)
    SmartValuesView mStartValues;
    @BindView(R.id.end_values)
    SmartValuesView mEndValues;

    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.cut_video_get_audio)
    CutAudioProgress cutAudioProgress;
    @BindView(R.id.tv_file_type)
    TextView mFileTypeTv;

    private CustomDialog mAdDialog;
    private CustomDialog mSaveResultDialog;

    private ProgressDialog progressDialog;
    private Gson gson;
    /**
     * Extension of the source path including its dot, e.g. ".mp3" for "song.mp3"; it stays null
     * when the path has no dot, because substring(-1) throws and initData catches it.
     */
    private String fileType;
    private MediaBean mediaBean;
    /**
     * One work-folder file shared by every cut. Once it exists, doCut reads from it, the play
     * button reloads it, and save() exports it.
     */
    private String tempOutPath;
    /**
     * Work-folder copy of the source that playback and the first cut use, so the original file is
     * never edited; stays null when the source file is missing.
     */
    private String tempSrcPath;
    /**
     * Whether playback was running when a seek-bar drag began, so it can resume when the drag
     * ends.
     */
    private boolean lastStateIsPlay = false;
    /**
     * Receives FFmpegSDK messages from the re-encode step in save(). Only the finish message does
     * work: it scans the re-encoded file in the library and shows the result dialog. The other
     * cases are logged only.
     */
    private Handler ffmpegHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FFmpegHandler.MSG_CONTINUE:
                    //执行中，循环返回的信息
                    LogUtils.d("MSG_CONTINUE");
                    break;
                case FFmpegHandler.MSG_BEGIN:
                    //开始执行，第一次返回的信息
                    LogUtils.d("MSG_BEGIN");
                    break;
                case FFmpegHandler.MSG_PROGRESS:
                    LogUtils.d("MSG_PROGRESS," + msg.arg1 + "/" + msg.arg2);
                    break;
                case FFmpegHandler.MSG_FINISH:
                    //执行成功，最后一次返回的信息
                    LogUtils.d("MSG_FINISH");
                    // Rebuilds the same library path that save() passed to encodeAudio, from the
                    // current name field and extension, so the scan finds the encoded file.
                    progressDialog.setMsg(getResString(R.string.edit_fanish));
                    progressDialog.dismiss();
                    AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType);
                    showSaveDialog();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; this plain Handler
            // does nothing there.
            return false;
        }
    });
    /**
     * Set once adLiveData reports true, so later saves in this screen go straight to save()
     * without the ad dialog.
     */
    private boolean isShowAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_get_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the player already has a file, the checkbox only toggles replay and pause.
                // Otherwise it loads the latest cut output if one exists, or else the original
                // path with the bean's duration, and plays it at once only if the box is now
                // checked.
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                    }
                } else {
                    if (new File(tempOutPath).exists()) {
                        initPlay(playCheck.isChecked(), tempOutPath, cutAudioProgress.getMaxProgress());
                    } else {
                        initPlay(playCheck.isChecked(), mediaBean.getPath(), mediaBean.getDuration());
                    }
                }
            }
        });
        cutAudioProgress.setOnCutAudioProgressEventListener(new CutAudioProgress.OnCutAudioProgressEventListener() {
            @Override
            public void onPausePlay() {

            }

            @Override
            public void onChangeProgress(int start, int end, int type) {
                isEdit = true;
                // Type 0 means the start handle moved: playback jumps to the new start, and the
                // seek bar restarts at 0 with its max set to the range length.
                if (type == 0) {
                    //start
                    cutAudioProgress.setMomentProgress(start);
                    MediaPlayManager.getInstance().seekTo(start);
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
                    mPlaySeekbar.setProgress(0);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                } else {
                    // A moved end handle seeks to 3000 before the new end, but never before start.
                    // Example: start 1000, end 10000 gives 7000 and progress 6000; with end 2500,
                    // max(-500, 1000) gives 1000 and progress 0.
                    int position = end - 3000;
                    position = Math.max(position, start);
                    //end
                    cutAudioProgress.setMomentProgress(position);
                    MediaPlayManager.getInstance().seekTo(position);
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(position - start));
                    mPlaySeekbar.setProgress(position - start);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                }
            }

            @Override
            public void onSizeChanged() {
                // Gives the waveform container equal left and right margins of getOffsetWave(),
                // taken from the progress view's current size.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWaveLayout.getLayoutParams();
                layoutParams.leftMargin = cutAudioProgress.getOffsetWave();
                LogUtils.d("cutAudioProgress.getOffsetWave()=" + cutAudioProgress.getOffsetWave());
                layoutParams.rightMargin = cutAudioProgress.getOffsetWave();
                mWaveLayout.setLayoutParams(layoutParams);
            }
        });
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is relative to the range start, so the absolute moment is start +
                // progress. This also runs when the player callbacks call setProgress, not only
                // during drags.
                cutAudioProgress.setMomentProgress(cutAudioProgress.getStartProgress() + seekBar.getProgress());
                mMomentTv.setText(TimeUtil.getTimeStringSSS(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during the drag stops playing() from moving the seek bar while the user
                // holds it.
                lastStateIsPlay = MediaPlayManager.getInstance().getMediaPlayer().isPlaying();
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only on release, to the absolute position, and resumes only if
                // it was playing when the drag began.
                MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress() + seekBar.getProgress());
                if (lastStateIsPlay) {
                    MediaPlayManager.getInstance().replay();
                    playCheck.setChecked(true);
                }
            }
        });
        mStartValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int times) {
                // Start can't pass the end. Example: start 5000, end 6000, add 2000 gives 7000,
                // clamped to 6000.
                int start = cutAudioProgress.getStartProgress() + times;
                start = start > cutAudioProgress.getEndProgress() ? cutAudioProgress.getEndProgress() : start;
                cutAudioProgress.setStartProgress(start);
            }

            @Override
            public void sub(int times) {
                // Start can't drop below 0. Example: start 300 minus 1000 gives -700, clamped to
                // 0.
                int start = cutAudioProgress.getStartProgress() - times;
                start = start < 0 ? 0 : start;
                cutAudioProgress.setStartProgress(start);
            }
        });
        mEndValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int times) {
                // End can't pass the full length set by initPlay.
                int end = cutAudioProgress.getEndProgress() + times;
                end = end > cutAudioProgress.getMaxProgress() ? cutAudioProgress.getMaxProgress() : end;
                cutAudioProgress.setEndProgress(end);
            }

            @Override
            public void sub(int times) {
                // End can't drop below start, so the range may shrink to zero length but never
                // invert.
                int end = cutAudioProgress.getEndProgress() - times;
                end = end < cutAudioProgress.getStartProgress() ? cutAudioProgress.getStartProgress() : end;
                cutAudioProgress.setEndProgress(end);
            }
        });
    }

    @Override
    protected void initData() {
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMsg(getResString(R.string.editing));
        // Gson returns null for a null or empty string, which ends the screen here before any path
        // is used.
        mediaBean = gson.fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // The waveform samples arrive through waveLiveData, which initViewModel observes.
        viewModel.initWaveData(mediaBean.getPath());
        File file = new File(mediaBean.getPath());
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playing(int position, int duration) {
                // Position is absolute in the file, so the labels and seek bar subtract the range
                // start. Reaching or passing the end pauses and rewinds. Example: with a range of
                // 2000 to 5000, position 5020 pauses and seeks back to 2000 with progress 0.
                cutAudioProgress.setMomentProgress(position);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(position - cutAudioProgress.getStartProgress()));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                mPlaySeekbar.setProgress(position - cutAudioProgress.getStartProgress());
                if (position >= cutAudioProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                    cutAudioProgress.setMomentProgress(cutAudioProgress.getStartProgress());
                    mPlaySeekbar.setProgress(0);
                }
            }

            @Override
            public void playStart(int position, int duration) {
                playCheck.setChecked(true);
            }

            @Override
            public void playEnd(int position, int duration) {
                // At the end of the file, playback rewinds to the range start, not to 0.
                cutAudioProgress.setMomentProgress(cutAudioProgress.getStartProgress());
                playCheck.setChecked(false);
                mPlaySeekbar.setProgress(0);
                MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
            }

            @Override
            public void playPause(int position, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int position, int duration) {
                // When play resumes outside the range, a position before start jumps to start, and
                // a position past the end stops the player.
                if (position < cutAudioProgress.getStartProgress()) {
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                } else if (position > cutAudioProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().stop();
                }
            }

            @Override
            public void playerReady() {

            }
        });
        try {
            fileType = mediaBean.getPath().substring(mediaBean.getPath().lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTitleTv.setText(getResString(R.string.menu_cut));
        // Fallback name: the cut label plus the current time in milliseconds mod 100, e.g. "_42".
        // It is kept only if the view model's name lookup throws.
        String defName = getResString(R.string.menu_cut) + "_" + System.currentTimeMillis() % 100;
        try {
            defName = viewModel.getDefName(this, R.string.menu_cut, mediaBean.getSong());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFileNameEd.setText(defName);
        // Unsupported types are cut into an .mp3 temp file; save() then re-encodes it into the
        // library under the original extension.
        tempOutPath = AppFileUtil.getWorkPath() + "tempCut" + (isSupportType(fileType) ? fileType : ".mp3");
        mFileTypeTv.setText(fileType);
        // If the source is missing, only a toast shows: tempSrcPath stays null and no file is
        // loaded into the player.
        if (file.exists()) {
            tempSrcPath = AppFileUtil.getWorkPath() + file.getName();
            FileUtils.copyFile(file, new File(tempSrcPath));
            // Loads the copy without auto-play, using the bean's duration rather than a value read
            // from the file.
            initPlay(false, tempSrcPath, mediaBean.getDuration());
        } else {
            ToastUtils.showToast(getResString(R.string.select_file_null));
        }
    }

    /**
     * Resets the range to cover all of duration and the seek bar to 0, then loads path: auto true
     * calls playAudio, false only setPlayAudio. Every new file, first load or cut result, comes
     * through here.
     */
    private void initPlay(boolean auto, String path, int duration) {
        cutAudioProgress.setMaxProgress(duration);
        cutAudioProgress.setMomentProgress(0);
        cutAudioProgress.setStartProgress(0);
        cutAudioProgress.setEndProgress(duration);
        mPlaySeekbar.setMax(duration);
        mPlaySeekbar.setProgress(0);
        mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
        mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
        if (auto) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }

    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A true value saves at once and sets isShowAd so later saves skip the ad dialog;
                // false does nothing.
                if (aBoolean) {
                    save();
                    isShowAd = true;
                }
            }
        });
        viewModel.waveLiveData.observe(this, new Observer<List<Float>>() {
            @Override
            public void onChanged(List<Float> floats) {
                // Posting waits until mWaveLayout has been laid out, so getWidth() is not read
                // before the first measure.
                mWaveLayout.post(() -> {
                    LogUtils.d("width=" + mWaveLayout.getHeight());
                    LogUtils.d("floats=" + floats.size());
                    mWaveView.setWaveViewMaxWidth(mWaveLayout.getWidth());
                    mWaveView.setData(floats);
                });

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_center, R.id.tv_no_center, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_center:
                //中间裁切
                doCut(true);
                break;
            case R.id.tv_no_center:
                //两边裁切
                doCut(false);
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                // Only edit types that checkEditType reports as non-free need VIP status or an
                // earlier ad; free types save directly.
                if (viewModel.checkEditType(10003) != EditViewModel.TYPE_FREE) {
                    if (APPConfig.isVip() || isShowAd) {
                        save();
                    } else {
                        showAdDialog();
                    }
                } else {
                    save();
                }
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
            TextView msgTv = (TextView) v.findViewById(R.id.tv_msg);
            TextView okTv = (TextView) v.findViewById(R.id.tv_ok);
            TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
            titleTv.setText(getResString(R.string.title));
            msgTv.setText(getResString(R.string.vip_msg_edit));
            okTv.setText(getResString(R.string.vip_msg_edit_ad));
            cancelTv.setText(getResString(R.string.vip_msg_edit_pay));
            // With isToll() false the pay button is hidden; with it true and the "isAdOpen"
            // preference false, the ad button is hidden instead, so only payment is offered.
            if (!APPConfig.isToll()) {
                cancelTv.setVisibility(View.GONE);
            }else if(!((boolean) SPUtils.getParam("isAdOpen", true))){//支持付费，关闭广告显示
                okTv.setVisibility(View.GONE);//隐藏广告按钮
            }

            // Ok starts the view model's ad flow; its outcome comes back through adLiveData.
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v2 -> {
                // Huawei devices get their own pay route.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });


    }

    private void doCut(boolean center) {
        MediaPlayManager.getInstance().pause();
        // A range covering the whole file (0 to max) is no change, so nothing is cut.
        if (cutAudioProgress.getStartProgress() == 0 && cutAudioProgress.getEndProgress() == cutAudioProgress.getMaxProgress()) {
            ToastUtils.showToast(getResString(R.string.file_no_modify));
        } else {
            String sourcePath = tempSrcPath;
            // After the first cut, the next one reads from its output.
            if (!TextUtils.isEmpty(tempOutPath) && new File(tempOutPath).exists()) {
                sourcePath = tempOutPath;
            }
            // Expected length of the result, used to reset the range after the cut. Example: max
            // 10000, start 2000, end 5000 gives 3000 when center is true, else 10000 - 5000 + 2000
            // = 7000.
            int outDuration = center ? cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress() :
                    cutAudioProgress.getMaxProgress() - cutAudioProgress.getEndProgress() + cutAudioProgress.getStartProgress();
            // Supported types go through AudioEditor.cropAudio, whose flag is !center. Other types
            // go through AudioEditManager.cutAudio, which takes the range length and center as
            // given.
            if (isSupportType(fileType)) {
                AudioEditor.getInstance().cropAudio(sourcePath,
                        cutAudioProgress.getStartProgress(),
                        cutAudioProgress.getEndProgress(),
                        !center, false,
                        tempOutPath, new AudioEditorProgressListener() {
                            @Override
                            public void onStart(int type) {
                                runOnUiThread(() -> {
                                    progressDialog.setMsg(getString(R.string.editing));
                                    progressDialog.setProgress(0);
                                    progressDialog.show();
                                });
                                // Resets the player before the editor writes tempOutPath, since a
                                // previous cut may have left that file loaded.
                                MediaPlayManager.getInstance().getMediaPlayer().reset();
                            }

                            @Override
                            public void onProgress(int type, int progress, int maxProgress) {
                                runOnUiThread(() -> {
                                    progressDialog.setMaxProgress(maxProgress);
                                    progressDialog.setProgress(progress);
                                });
                            }

                            @Override
                            public void onError(int code, String msg) {
                                runOnUiThread(() -> {
                                    ToastUtils.showToast(getResString(R.string.save_error));
                                    progressDialog.setMsg(msg);
                                    progressDialog.dismiss();
                                });
                            }

                            @Override
                            public void onFrameData(int frameIndex, int frameCount,
                                                    byte[] bytes) {

                            }

                            @Override
                            public void onComplete(int type) {
                                // outDuration was computed before the cut started, so handle moves
                                // during the cut don't change the new range.
                                runOnUiThread(() -> {
                                    progressDialog.setProgressOk();
                                    // The new output becomes the working file and the selection
                                    // resets to its full length.
                                    initPlay(false, tempOutPath, outDuration);
                                    viewModel.initWaveData(tempOutPath);
                                });
                            }

                            @Override
                            public void onCancel(int type) {
                            }
                        });
            } else {
                // The third argument is the length, not the end: a range of 2000 to 5000 passes
                // 2000 and 3000.
                AudioEditManager.getInstance().cutAudio(sourcePath,
                        cutAudioProgress.getStartProgress(),
                        cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress(),
                        center,
                        tempOutPath, new OnAudioEditProgressListener() {
                            @Override
                            public void onStart(int type) {
                                runOnUiThread(() -> {
                                    progressDialog.setMsg(getString(R.string.editing));
                                    progressDialog.setProgress(0);
                                    progressDialog.show();
                                });
                                MediaPlayManager.getInstance().getMediaPlayer().reset();
                            }

                            @Override
                            public void onProgress(int type, int progress, int maxProgress) {
                                runOnUiThread(() -> {
                                    progressDialog.setMaxProgress(maxProgress);
                                    progressDialog.setProgress(progress);
                                });
                            }

                            @Override
                            public void onError(int code, String msg) {
                                runOnUiThread(() -> {
                                    ToastUtils.showToast(getResString(R.string.save_error));
                                    progressDialog.setMsg(msg);
                                    // Unlike the cropAudio path, the dialog stays open in an error
                                    // state rather than being dismissed.
                                    progressDialog.setError();
                                });
                            }

                            @Override
                            public void onFrameData(int frameIndex, int frameCount,
                                                    byte[] bytes) {

                            }

                            @Override
                            public void onComplete(int type) {
                                runOnUiThread(() -> {
                                    progressDialog.setProgressOk();
                                    initPlay(false, tempOutPath, outDuration);
                                    viewModel.initWaveData(tempOutPath);
                                });
                            }
                        });
            }
        }
    }

    /**
     * Exports only tempOutPath, so there must have been at least one cut; otherwise it shows a "no
     * change" toast.
     */
    private void save() {
        if (new File(tempOutPath).exists()) {
            if (isSupportType(fileType)) {
                // The copy and media scan run in the UI-thread block, so the result dialog shows
                // only after the library file is written.
                runOnUiThread(() -> {
                    progressDialog.setMsg(getResString(R.string.save_ok));
                    progressDialog.dismiss();
                    FileUtils.copyFile(new File(tempOutPath), new File(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType));
                    AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType);
                    showSaveDialog();
                });
            } else {
                runOnUiThread(() -> {
                    progressDialog.setMsg(getResString(R.string.youhua_audio));
                });
                // The handler must be set before encodeAudio, because only its finish message
                // scans the new file and shows the result dialog.
                FFmpegSDK.getInstance().init(ffmpegHandler);
                DecodeInfo decodeInfo = AudioInfo.getAudioInfo(tempOutPath);
                // Zero values from the probe fall back to 2 channels, 48000 Hz and 320; otherwise
                // bitsPerSample is divided by 1000, so 128000 becomes 128.
                FFmpegSDK.getInstance().encodeAudio(tempOutPath,
                        decodeInfo.channel == 0 ? 2 : decodeInfo.channel,
                        decodeInfo.sampleRate == 0 ? 48000 : decodeInfo.sampleRate,
                        decodeInfo.bitsPerSample == 0 ? 320 : decodeInfo.bitsPerSample / 1000,
                        AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType);

            }
        } else {
            ToastUtils.showToast(getResString(R.string.file_no_modify));
        }
    }

    private void showSaveDialog() {
        // Posts CloseAudioSelectEvent to EventBus subscribers before the dialog opens.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_audio_save_result, (dialog, v) -> {
            TextView okTv = v.findViewById(R.id.tv_ok);
            TextView setRingTv = v.findViewById(R.id.tv_set_ring);
            // The dialog can't be cancelled; both buttons close this screen, one opening the audio
            // library and the other the ringing screen for the saved path.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
            setRingTv.setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                // The path is read before finish(), from the same name field and extension used
                // when saving.
                String path = AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType;
                finish();
                JumpUtils.goRanging(path);
            });
        });

    }

    private void setRangRing(String path) {
        // Setting the default ringtone needs the WRITE_SETTINGS grant that requestWriteSettings
        // asks the user for.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(new File(path)));
    }

    private void requestWriteSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);// 注意这个是ACTION_MANAGE_WRITE_SETTINGS
        // The package URI opens this app's own write-settings page; request code 122 must match
        // the check in onActivityResult.
        intent.setData(Uri.parse("package:" + AppInfoUtils.getAppPackage()));
        startActivityForResult(intent, 122);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is read from Settings.System.canWrite rather than from resultCode.
        if (requestCode == 122 && Settings.System.canWrite(this)) {
            ToastUtils.showToast("已授权");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player before deleting the temp files it may have open; both paths
        // can still be null if initData ended early.
        MediaPlayManager.getInstance().release();
        FileUtils.delete(tempSrcPath);
        FileUtils.delete(tempOutPath);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        super.onDestroy();
    }
}
