/*
 * Shows one audio file passed in as JSON. initData parses it into a MediaBean, fills the title,
 * cover, duration and name, and builds a three-item edit grid; onResume prepares the shared
 * MediaPlayManager player through initPlay. The play checkbox, seek bar and player callbacks stay
 * in step through the lockSeekBar flag and the checkbox's checked state, which also drives the
 * cover rotation. The grid opens cutting, format conversion or a details dialog. Conversion copies
 * the file to the work directory and encodes it with FFmpegSDK off the main thread, then opens a
 * detail screen for the result and finishes, setting isChanged so onDestroy leaves the player
 * alone.
 */
package com.eldarix.audio.ui.activity.lib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.weigan.loopview.LoopView;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.adcontroller.BannerLoadListener;
import com.eldarix.audio.adcontroller.utils.BannerAdManager;
import com.eldarix.audio.adcontroller.utils.UIUtils;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AudioInfo;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaEditBean;
import com.eldarix.audio.ui.adapter.MediaMoreEditAdapter;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.MediaLibUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound views are filled by AudioDetailActivity_ViewBinding and cleared by its unbind; json is
 * filled from the intent by the ARouter injector.
 */
public class AudioDetailActivity extends BaseActivity<EmptyViewModel> {
    String json;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ic_share)
    ImageView mShareIv;

    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;

    @BindView(R.id.rv_audio_detail)
    RecyclerView recyclerView;
    @BindView(R.id.iv_audio_img)
    ImageView mAudioImg;

    @BindView(R.id.rl_ad)
    RelativeLayout adLayout;
    private BannerAdManager bannerAdManager;
    /**
     * Remaining reload attempts after banner errors; starting at 3, at most three reloads follow
     * the first failure.
     */
    private int retryAd=3;
    private BannerLoadListener bannerLoadListener;
    private CustomDialog mAudioChangeDialog;
    private CustomDialog mAudioDetailDialog;
    private ObjectAnimator objectAnimator;

    /**
     * True while the user drags the seek bar, so the playing() callback does not move the thumb
     * out from under the finger; set and cleared by the seek bar listener.
     */
    private boolean lockSeekBar;

    private MediaBean mediaBean;
    private MediaMoreEditAdapter mediaMoreEditAdapter;
    private ProgressDialog progressDialog;
    /**
     * Copy of the source in the work directory that FFmpeg encodes; written on the background
     * thread in save.
     */
    private String workPath="";
    /**
     * Output file chosen in the conversion dialog; read later by the completion handler in save.
     */
    private String savePath;
    /**
     * Set only when a conversion completes; onDestroy then skips releasing the player.
     */
    private boolean isChanged;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // The banner is shown only when APPConfig.isShowAd() allows it; otherwise the ad area is
        // hidden.
        if (APPConfig.isShowAd() && !TextUtils.isEmpty("YOUR_BANNER_AD_ID")){
            adLayout.setVisibility(View.VISIBLE);
            // Declared final because the listener reuses the same width for every retry.
            final int adWidthPx = UIUtils.getScreenWidthInPx(activity);

            bannerAdManager = new BannerAdManager(this, adLayout);
            bannerLoadListener=new BannerLoadListener() {
                @Override
                public void onLoadFinish() {
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError() {
                    // Each error hides the area; while retryAd is positive another load starts
                    // with the same size and listener, so retryAd goes 3, 2, 1, 0 and no load
                    // follows the fourth failure.
                    if (retryAd>0){
                        bannerAdManager.loadExpressAd("YOUR_BANNER_AD_ID", adWidthPx,75, bannerLoadListener);
                        retryAd--;
                    }
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onCloseAd() {
                    adLayout.setVisibility(View.GONE);
                }
            };
            bannerAdManager.loadExpressAd("YOUR_BANNER_AD_ID", adWidthPx,75, bannerLoadListener);
        }else {
            adLayout.setVisibility(View.GONE);
        }

        mTitleTv.setText(getResString(R.string.audio_detail));
        mShareIv.setVisibility(View.VISIBLE);
        // Gson returns null for a null or empty json string, which the check below catches.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        // finish() does not return, so the screen returns here; without a bean or path there is
        // nothing to show or play.
        if (mediaBean==null||TextUtils.isEmpty(mediaBean.getPath())){
            ToastUtils.showToast("音频错误");
            finish();
            return;
        }
        // Any exception from the album lookup or Glide is caught so the screen still opens without
        // cover art.
        try {
            Glide.with(this).load(MediaLibUtils.getAlbum(mediaBean.getPath())).into(mAudioImg);
        }catch (Exception e){
            e.printStackTrace();
        }
        // One full turn every 10000 ms at constant speed, repeated forever; it is started, paused
        // and resumed only through the play checkbox's checked state.
        objectAnimator = ObjectAnimator.ofFloat(mAudioImg, "rotation", 0, 360);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(10000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The duration from the player manager, cast to int, becomes both the seek bar maximum and
        // the duration label; positions from the player callbacks are set on the same bar.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText(mediaBean.getSong() + "");
        // A click sees the checkbox already toggled: when the player is ready, checked means
        // replay and unchecked means pause; otherwise initPlay rebuilds the player and starts
        // playback only if the box is now checked.
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()){
                        MediaPlayManager.getInstance().replay();
                    }else {
                        MediaPlayManager.getInstance().pause();
                    }
                } else {
                    initPlay(playCheck.isChecked());
                }
            }
        });
        // Kept apart from the click handler so that setChecked calls from player callbacks and
        // edit actions also move the rotation; isStarted tells the first start from a resume after
        // a pause.
        playCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (objectAnimator.isStarted()) {
                    objectAnimator.resume();
                } else {
                    objectAnimator.start();
                }
            } else {
                objectAnimator.pause();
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
                // Seeks only when the player is ready; the time label is updated at once rather
                // than waiting for the next playing() callback.
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    //实时获取当前播放时间
                    String time = TimeUtil.getTimeString(seekBar.getProgress());
                    mMomentTv.setText(time);
                }
            }
        });

        // Each item carries an edit code that the click switch below matches; three columns put
        // all three items in one row.
        List<MediaEditBean> list = new ArrayList<>();
        list.add(new MediaEditBean(R.drawable.ic_scissors, 10003, getResString(R.string.menu_cut)));
        list.add(new MediaEditBean(R.drawable.ic_change_type_orange, 10005, getResString(R.string.menu_audio_change_type)));
        list.add(new MediaEditBean(R.drawable.ic_detail_orange, 10012, getResString(R.string.audio_detail)));
        mediaMoreEditAdapter = new MediaMoreEditAdapter(this, list, R.layout.item_media_edit);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mediaMoreEditAdapter);
        mediaMoreEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.root_edit){
                // The action is the edit code stored in the tapped item's MediaEditBean.
                int action=mediaMoreEditAdapter.getData().get(position).getEditType();
                switch (action) {

                    case 10003:
                        // Edit screens get the bean as JSON; setChecked(false) fires only the
                        // checked-change listener, not the click listener, so here it pauses the
                        // rotation.
                        JumpUtils.goCutAudio(new Gson().toJson(mediaBean));
                        playCheck.setChecked(false);
                        break;

                    case 10002:
                        JumpUtils.goRanging(mediaBean.getPath());
                        playCheck.setChecked(false);
                        break;

                    case 10005:
                        // Conversion and details open dialogs over this screen, so the checkbox is
                        // left as it is.
                        showAudioChangeDialog(mediaBean.getPath());
                        break;

                    case 10010:
                        JumpUtils.goChangeAudio(new Gson().toJson(mediaBean));
                        playCheck.setChecked(false);
                        break;

                    case 10011:
                        JumpUtils.goHuaweiAudio(new Gson().toJson(mediaBean));
                        playCheck.setChecked(false);
                        break;

                    case 10012:
                        showAudioDetailDialog(mediaBean);
                        break;
                }
            }

        });
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_detail;
    }

    /**
     * Runs on every return to the screen, so each resume releases the player and re-prepares this
     * file without starting playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        initPlay(false);
    }

    /**
     * Always releases the shared player first, then either plays or only prepares mediaBean's
     * path, and registers a new listener; mediaBean must already be set.
     */
    private void initPlay(boolean isPlaying) {
        MediaPlayManager.getInstance().release();
        if (isPlaying) {
            MediaPlayManager.getInstance().playAudio(mediaBean.getPath());
        } else {
            MediaPlayManager.getInstance().setPlayAudio(mediaBean.getPath());
        }

        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
            }

            @Override
            public void playStart(int position, int duration) {
            }

            @Override
            public void playing(int position, int duration) {
                // Updates are skipped while the user drags, otherwise the thumb would jump back to
                // the playing position mid-drag.
                if (!lockSeekBar) {
                    //更新进度
                    mPlaySeekbar.setProgress(position);
                    //实时获取当前播放时间
                    String time = TimeUtil.getTimeString(position);
                    mMomentTv.setText(time);
                }

            }

            @Override
            public void playEnd(int position, int duration) {
                //更新进度
                mPlaySeekbar.setProgress(0);
                //实时获取当前播放时间
                String time = TimeUtil.getTimeString(0);
                mMomentTv.setText(time);
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int position, int duration) {
                // Pause and restart events from the player are mirrored into the checkbox, so its
                // state and the rotation follow playback even when playback changed elsewhere.
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int position, int duration) {
                playCheck.setChecked(true);
            }

        });
    }

    @OnClick({R.id.iv_back, R.id.ic_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ic_share:
                // The share button sends the current file with no target package, so the system
                // chooser lists every matching app.
                showPath(mediaBean.getPath(), "");
                break;
        }
    }


    /**
     * Sends the file through the system chooser as a FileProvider content URI; an empty path shows
     * an error toast, a missing file does nothing, and a non-empty pkgName restricts the intent to
     * that app.
     */
    private void showPath(final String filePath, String pkgName) {
        if (TextUtils.isEmpty(filePath)){
            ToastUtils.showToast(getResources().getString(R.string.share_error));
            return;
        }
        Log.d("shareFile", filePath);
        File f = new File(filePath);
        if (f.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(pkgName)) {
                share.setPackage(pkgName);
            }
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    "com.eldarix.audio.fileprovider", f));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("audio/*");
            // setFlags replaces every flag set so far, including the read grant above, which is
            // why the grant is added again on the next line; without it the receiving app could
            // not open the URI.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
            if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
                overridePendingTransition(0, 0);
            }
        }

    }

    /**
     * 音频转换
     */
    private void showAudioChangeDialog(String audioPath) {

        mAudioChangeDialog = CustomDialog.show(this, R.layout.dialog_audio_change_type, (dialog, rootView) -> {

            //取消或确定按钮监听事件处

            EditText editText = rootView.findViewById(R.id.ed_file_name);
            LoopView loopView = rootView.findViewById(R.id.loop_view);
            List<String> cutTypes = new ArrayList<>();
            cutTypes.add(".mp3");
            cutTypes.add(".wav");
            cutTypes.add(".aac");
            cutTypes.add(".m4a");
            cutTypes.add(".flac");
            cutTypes.add(".mp4");

            // Drops the source's own extension from the choices: for a path ending in song.mp3
            // '.mp3' goes and five formats remain, while an extension not in the list leaves all
            // six. The path must contain a dot, or substring(-1) throws.
            cutTypes.remove(audioPath.substring(audioPath.lastIndexOf(".")));
            loopView.setItems(cutTypes);
            // The default name puts the file name without its extension between 'change_' and '_'
            // and appends TimeUtil.getMomentTimeString(); it serves as the hint and is used when
            // the field is left empty.
            String audioName = "change_" + audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf("."))+"_"+ TimeUtil.getMomentTimeString();
            editText.setHint(audioName);
            dialog.setCanCancel(false);//主动调用dialog的关闭方法才可以去掉
            rootView.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
                mAudioChangeDialog.doDismiss();
            });
            rootView.findViewById(R.id.tv_change).setOnClickListener((v) -> {
                String audioSaveName = audioName;
                if (!TextUtils.isEmpty(editText.getText().toString())){
                    audioSaveName=editText.getText().toString();
                }
                // .mp4 output goes to the video library directory and every other format to the
                // music library, with the selected extension appended to the name.
                if (cutTypes.get(loopView.getSelectedItem()).equals(".mp4")){
                    savePath = AppFileUtil.getVideoLibPath() + audioSaveName + cutTypes.get(loopView.getSelectedItem());
                }else {
                    savePath = AppFileUtil.getMusicLibPath() + audioSaveName + cutTypes.get(loopView.getSelectedItem());
                }
                save(audioPath, savePath);
                mAudioChangeDialog.doDismiss();
            });
        });
    }

    /**
     * Order matters: the work directory is cleared and the FFmpegSDK completion handler registered
     * before the background task starts encoding, so the finish message has a receiver.
     */
    private void save(String audioPath, String savePath) {
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        if (progressDialog==null){
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
        }
        progressDialog.show();
        // Created without a Looper argument, the Handler binds to the calling thread; save runs
        // from the dialog click, so its callback runs on the main thread, where dialogs and
        // navigation are allowed.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what 1112 is handled; returning false leaves every message unconsumed, so
                // the Handler's own handleMessage also sees it.
                if (msg.what == 1112) {
                    LogUtils.d("转换完成");
                    if (progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // The new file goes to the media scanner, is wrapped in a MediaBean with its
                    // name and measured duration, and opens in the video or audio detail screen
                    // according to its extension; this screen then finishes with isChanged set.
                    AppFileUtil.mediaScanner(savePath);
                    MediaBean audio = new MediaBean();
                    audio.setPath(savePath);
                    audio.setSong(new File(savePath).getName());
                    audio.setDuration((int) MediaPlayManager.getInstance().getAudioDuration(savePath));
                    if (savePath.endsWith(".mp4")){
                        JumpUtils.goVideoDetail(new Gson().toJson(audio));
                    }else {
                        JumpUtils.goAudioDetail(new Gson().toJson(audio));
                    }

                    isChanged = true;
                    finish();
                }
                return false;
            }
        }));
        AppExecutors.runDbIO(()->{
            File audio = new File(audioPath);
            // The copy is prefixed with a millisecond timestamp and has its spaces removed, so a
            // source named 'my song.mp3' becomes the work directory, then the millisecond count,
            // then 'mysong.mp3'.
            workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + audio.getName().replace(" ", "");
            FileUtils.copyFile(audio, new File(workPath));
            DecodeInfo decodeInfo = AudioInfo.getAudioInfo(workPath);
            // Zero fields from AudioInfo fall back to 2 channels, 48000 and 320; otherwise
            // bitsPerSample is divided by 1000, so 128000 becomes 128.
            FFmpegSDK.getInstance().encodeAudio(workPath,
                    decodeInfo.channel==0?2:decodeInfo.channel,
                    decodeInfo.sampleRate==0?48000:decodeInfo.sampleRate,
                    decodeInfo.bitsPerSample==0?320:decodeInfo.bitsPerSample / 1000,
                    savePath);
        });
    }


    /**
     * 音频详情
     */
    private void showAudioDetailDialog(MediaBean mediaBean) {

        mAudioDetailDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, rootView) -> {

            dialog.setCanCancel(false);//主动调用dialog的关闭方法才可以去掉
            //取消或确定按钮监听事件处理
            TextView title = rootView.findViewById(R.id.tv_title);
            TextView detail = rootView.findViewById(R.id.tv_msg);
            TextView mOkTv = rootView.findViewById(R.id.tv_ok);
            TextView mCancelTv = rootView.findViewById(R.id.tv_cancel);
            // Sizes are whole units from integer division: 3500000 bytes gives 3MB and 2048 bytes
            // gives 2KB; a missing file has length 0.
            long byteLen = new File(mediaBean.getPath()).length();
            String fileSize;
            if (byteLen > 1024 * 1024) {
                fileSize = byteLen / 1024 / 1024 + "MB";
            } else if (byteLen > 1024) {
                fileSize = byteLen / 1024 + "KB";
            } else {
                fileSize = byteLen + "KB";
            }

            DecodeInfo audioInfo = AudioInfo.getAudioInfo(mediaBean.getPath());
            LogUtils.d(audioInfo.toString());
            title.setText(getResString(R.string.audio_deatil));
            // A byteRate of 0 is shown as unknown; otherwise it is divided by 1000, so 192000
            // gives 192kbps.
            detail.setText(String.format(getResString(R.string.audio_msg),mediaBean.getSong(),audioInfo.sampleRate,audioInfo.channel,
                    audioInfo.byteRate==0?"unknown":audioInfo.byteRate / 1000 + "kbps", TimeUtil.getFFmpegTimeStringSSS(mediaBean.getDuration()), fileSize, mediaBean.getPath()));
            mOkTv.setText(getResString(R.string.ok));
            mCancelTv.setText(getResString(R.string.copy));
            //事件
            rootView.findViewById(R.id.tv_ok).setOnClickListener((v) -> {
                mAudioDetailDialog.doDismiss();

            });
            // The second button copies the whole message text to the clipboard and then closes the
            // dialog.
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("", detail.getText());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showToast(getResString(R.string.copy_ok));
                mAudioDetailDialog.doDismiss();
            });

        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the infinite rotation and, unless a conversion handed the shared player to the
        // detail screen it opened, releases the player so neither outlives the screen.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (!isChanged) {// 转换后打开的详情页已在使用播放器
            MediaPlayManager.getInstance().release();
        }
        // The banner manager exists only when ads were enabled in initData.
        if (bannerAdManager!=null){
            bannerAdManager.onDestroy();
        }
    }

}
