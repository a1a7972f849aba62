/*
 * Lets the user apply a spatial audio effect to one audio file, preview the result and save a copy
 * into the music library. The routed json extra is parsed into mediaBean in initData. The user
 * then picks one of three modes in a grid and tunes that mode's controls. tv_start passes those
 * values to haeSpaceRenderFile, which writes the output to the work directory and reports back
 * through callBack. A successful render becomes mTempSavePath and plays through the shared
 * MediaPlayManager singleton, whose listener keeps the play box, seek bar and time label in step.
 * Saving passes membership and ad checks, then copies the temp file under a chosen name.
 */
package com.eldarix.audio.ui.activity.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAESpaceRenderFile;
import com.huawei.hms.audioeditor.sdk.SpaceRenderExtensionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderMode;
import com.huawei.hms.audioeditor.sdk.SpaceRenderPositionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderRotationParams;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaEditBean;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.ChangeVoiceAdapter;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.Space3DView;
import com.eldarix.audio.ui.customerview.SpaceRenderPositionView;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpaceAudioActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.rv_audio_huawei)
    RecyclerView recyclerView;
    @BindView(R.id.tv_headset_status)
    TextView mHeadSetTv;

    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;

    /**
     * Filled by the routing library from the extra named json before initData runs; it holds a
     * MediaBean serialized with Gson.
     */
    @Autowired(name = "json")
    String json;
    /**
     * The front and top position views are linked to each other in initData; only renderFront's
     * orientation is read when building position and rotation parameters.
     */
    @BindView(R.id.render_front)
    SpaceRenderPositionView renderFront;
    @BindView(R.id.render_top)
    SpaceRenderPositionView renderTop;
    @BindView(R.id.sb_space_control)
    SeekBar mSpaceSb;
    @BindView(R.id.sb_space_r_control)
    SeekBar mSpaceRSb;
    @BindView(R.id.sb_space_arc_control)
    SeekBar mSpaceArcSb;
    @BindView(R.id.tv_space_time)
    TextView mSpaceTimeTv;
    @BindView(R.id.switch_space)
    SwitchButton mSpaceSwitch;
    @BindView(R.id.tv_space_r)
    TextView mSpaceRTv;
    @BindView(R.id.tv_space_arc)
    TextView mSpaceArcTv;
    @BindView(R.id.space3d)
    Space3DView mSpace3DView;

    @BindView(R.id.ll_space_1)
    LinearLayout mSpace1Layout;
    @BindView(R.id.ll_space_2_3d)
    LinearLayout mSpace2D3Layout;
    @BindView(R.id.ll_position)
    LinearLayout mSpace01Layout;

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    /**
     * Grid adapter over the three mode entries; its getSelect() index decides which parameter set
     * doHuawei builds and which name becomes defType.
     */
    private ChangeVoiceAdapter spaceModeAdapter;
    private MediaBean mediaBean;
    private CustomDialog mSaveDialog, mPermissionDialog, mSaveResultDialog;

    private static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * True while the user drags mPlaySeekbar, so the player's playing() callback does not move the
     * thumb under their finger.
     */
    private boolean lockSeekBar = false;
    private HAESpaceRenderFile haeSpaceRenderFile;
    private ProgressDialog progressDialog;
    /**
     * Set once a render has been started, so onDestroy knows to cancel haeSpaceRenderFile.
     */
    private boolean isDoTask = false;
    /**
     * Path of the last successfully rendered file, assigned only in callBack.onSuccess; saving
     * copies from here.
     */
    private String mTempSavePath = "";
    private String savePath = "";

    /**
     * Defaults for the mode parameters; doHuawei overwrites the one for the selected mode from the
     * controls just before each render.
     */
    private int surroundVal = 2;
    private float radiusVal = 4f;
    private int angledVal = 359;
    private int mClockwise = 1;

    /**
     * The render SDK calls these from its own thread, so every UI change is posted with
     * runOnUiThread.
     */
    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {

        @Override
        public void onSuccess(String audioPath) {
            runOnUiThread(() -> {
                // Starts playing the rendered file at once, so the user hears the effect; the
                // check box is set to match the playing state.
                initPlay(true, audioPath);
                playCheck.setChecked(true);
                mTempSavePath = audioPath;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onProgress(int progress) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    // The dialog's max is 100 in initData, so the SDK progress is shown as a
                    // percentage.
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            // Failure only logs the code and closes the dialog; mTempSavePath keeps any earlier
            // successful result.
            LogUtils.d("Processing failed." + errorCode);
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onCancel() {
            LogUtils.d("Processing processing.");
            runOnUiThread(() -> {
            });
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_space;
    }

    @OnClick({R.id.iv_back, R.id.ll_save, R.id.tv_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Playback is paused first so the save or render dialogs are not shown over
                // running audio.
                MediaPlayManager.getInstance().pause();

                // Saving needs the rendered temp file to still exist on disk; otherwise the user
                // is told to render first.
                if (!new File(mTempSavePath).exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }

                // Members, and everyone when the app is not in paid mode, go on. Among them, a
                // non-free edit type sends members to the save dialog and other users to the
                // ad-or-pay dialog. A free type goes straight to save. Non-members in paid mode
                // get the upgrade dialog.
                if (APPConfig.isVip() || !APPConfig.isToll()) {
                    if (viewModel.checkEditType(10011) != EditViewModel.TYPE_FREE) {
                        if (APPConfig.isVip()) {
                            // defType is the name of the mode used for the last render, so the
                            // suggested file name reads mode-song.
                            showSaveDialog(viewModel.getDefName(this, defType + "-" + mediaBean.getSong()));
                        } else {
                            showAdDialog();
                        }
                    } else {
                        showSaveDialog(viewModel.getDefName(this, defType + "-" + mediaBean.getSong()));
                    }
                } else {
                    showVipDialog(SpaceAudioActivity.this.getString(R.string.menu_audio_space) + SpaceAudioActivity.this.getString(R.string.vip_should));
                }
                break;
            case R.id.tv_start:
                MediaPlayManager.getInstance().pause();
                // Each render reads the original source path, not the previous output, so effects
                // never stack; the timestamped name keeps each output file distinct.
                String path = mediaBean.getPath();
                doHuawei(path, "huawei" + System.currentTimeMillis());
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // The headphone hint stays visible unless a headset is reported (status above zero).
        if (AppInfoUtils.getHeadSetStatus(this) > 0) {
            LogUtils.d("有耳机");
            mHeadSetTv.setVisibility(View.GONE);
        }

        // Each position view is given the other as its brother, so the two views can coordinate.
        renderFront.setBrother(renderTop);
        renderTop.setBrother(renderFront);

        // The renderer starts in position mode; doHuawei switches mode before every render anyway.
        haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.POSITION);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        mTitleTv.setText(getResString(R.string.huawei_space));

        mediaBean = new Gson().fromJson(json, MediaBean.class);
        // A null parse result (for example null or empty json) closes the screen before any view
        // that needs mediaBean is set up.
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        int duration = (int) MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());

        // The seek bar's max is the duration value returned by the player manager, so progress
        // uses the same units that seekTo and the playing() callback use.
        mPlaySeekbar.setMax(duration);
        mDurationTv.setText(TimeUtil.getTimeString(duration));
        mAudioNameTv.setText("" + mediaBean.getSong());

        // Loads the source without starting it, so the user can preview the original before
        // rendering.
        initPlay(false, mediaBean.getPath());

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the player is ready, the box's new checked state decides between resuming
                // and pausing. Before that, the first click loads the file and starts it only if
                // the box is now checked.
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                    }
                } else {
                    initPlay(playCheck.isChecked(), mediaBean.getPath());
                }
            }
        });
        playCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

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
                // The seek happens only on release, so dragging does not issue a seek on every
                // step.
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });

        mSpaceSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows one surround cycle length: integer division of progress by ten plus two.
                // Progress 35 gives 3 + 2 = 5 s; doHuawei uses the same formula for surroundVal.
                mSpaceTimeTv.setText(((seekBar.getProgress() / 10) + 2) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSpaceRSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius is 0.1 m plus progress in hundredths, rounded to two decimals for the
                // label. Progress 150 gives 0.1 + 1.5 = 1.6 m. The 3D view gets progress over max
                // as a 0 to 1 fraction.
                float value = Math.round((float) (0.1 + seekBar.getProgress() / 100f) * 100f) / 100f;
                mSpaceRTv.setText(value + "m");
                mSpace3DView.setRadiusFraction(seekBar.getProgress() * 1.0f / (seekBar.getMax() * 1.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSpaceArcSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label and 3D view show progress plus one degree, so progress 89 reads 90°.
                // doHuawei sends the raw progress, lifting only 0 to 1.
                mSpaceArcTv.setText((seekBar.getProgress() + 1) + "°");
                mSpace3DView.setArc(seekBar.getProgress() + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        List<MediaEditBean> modes = new ArrayList<>();

        // Grid positions 0, 1 and 2 map to the position, rotation and extension branches in
        // doHuawei and in the click handler below.
        modes.add(new MediaEditBean(-1, 0, getResString(R.string.space_audio_0)));
        modes.add(new MediaEditBean(-1, 1, getResString(R.string.space_audio_1)));
        modes.add(new MediaEditBean(-1, 2, getResString(R.string.space_audio_2)));

        spaceModeAdapter = new ChangeVoiceAdapter(modes, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(spaceModeAdapter);
        spaceModeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The third mode is a membership feature when the app is in paid mode; the click
                // is refused before the selection changes.
                if (!APPConfig.isVip() && APPConfig.isToll() && position == 2) {
                    SpaceAudioActivity.this.showVipDialog(SpaceAudioActivity.this.getResString(R.string.space_audio_2) + "为专业版功能");
                    return;
                }
                spaceModeAdapter.setSelect(position);
                // Position shows only the position controls. Rotation adds the surround time and
                // direction controls. Extension hides both and shows the radius and arc controls
                // with the 3D view.
                switch (position) {
                    case 0:
                        mSpace1Layout.setVisibility(View.GONE);
                        mSpace2D3Layout.setVisibility(View.GONE);
                        mSpace01Layout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mSpace1Layout.setVisibility(View.VISIBLE);
                        mSpace2D3Layout.setVisibility(View.GONE);
                        mSpace01Layout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mSpace1Layout.setVisibility(View.GONE);
                        mSpace01Layout.setVisibility(View.GONE);
                        mSpace2D3Layout.setVisibility(View.VISIBLE);
                        break;
                }
                // Changing mode marks the screen as edited and stops playback of the old result.
                isEdit = true;
                MediaPlayManager.getInstance().pause();
            }
        });

    }

    @Override
    protected void initViewModel() {
        // Emits true after the user finishes the ad started from showAdDialog; that unlocks the
        // save dialog for non-members.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(SpaceAudioActivity.this, defType + "-" + mediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    private boolean isShowAd = false;

    /**
     * startPlay true plays the path at once; false only loads it. The listener is set again on
     * every call, so callbacks follow whichever file was loaded last.
     */
    private void initPlay(boolean startPlay, String path) {
        if (startPlay) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playStart(int position, int duration) {

            }

            @Override
            public void playRestart(int position, int duration) {
                // Restart and pause callbacks set the play box, so its state matches playback
                // started or stopped from outside the box.
                playCheck.setChecked(true);
            }

            @Override
            public void playing(int currentPosition, int duration) {
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(currentPosition);
                    mMomentTv.setText(TimeUtil.getTimeString(currentPosition));
                }
            }

            @Override
            public void playPause(int position, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playEnd(int position, int duration) {
                // At end of playback the bar, time label and box are reset, so the next click
                // starts from the beginning.
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }
        });
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);

            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            TextView cancel = v.findViewById(R.id.tv_cancel);
            title.setText(getResString(R.string.title));
            msg.setText(getResString(R.string.vip_msg_edit));
            ok.setText(getResString(R.string.vip_msg_edit_ad));
            cancel.setText(getResString(R.string.vip_msg_edit_pay));

            // Outside paid mode the pay button is hidden. In paid mode the ad button is hidden
            // when the isAdOpen preference is false, with true as the default.
            if (!APPConfig.isToll()) {
                cancel.setVisibility(View.GONE);
            } else {
                boolean isOpen = (Boolean) SPUtils.getParam("isAdOpen", true);
                if (!isOpen) {
                    ok.setVisibility(View.GONE);
                }
            }

            v.findViewById(R.id.tv_ok).setOnClickListener((view -> {
                // The ad's result comes back through viewModel.adLiveData, observed in
                // initViewModel, which then opens the save dialog.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            }));
            v.findViewById(R.id.tv_cancel).setOnClickListener((view -> {
                // The payment page opened depends on the device flag in App.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            }));
        });
    }

    private String defType;
    private CustomDialog mAdDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is a shared singleton, so this screen releases it when it goes away.
        MediaPlayManager.getInstance().release();
        if (mPermissionDialog != null) {
            mPermissionDialog.doDismiss();
            mPermissionDialog = null;
        }
        if (haeSpaceRenderFile != null) {
            try {
                // Cancels the render only if one was started; any exception from cancel is
                // printed, not rethrown, so teardown completes.
                if (isDoTask) {
                    haeSpaceRenderFile.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private boolean checkAndroidRAllFilesAccess() {
        // True on versions before Android R, which have no all-files access setting; otherwise it
        // reflects whether that access is granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
    }

    /**
     * 华为拓展
     */
    private void doHuawei(String path, String name) {
        // Progress is reset to zero before showing, so a second render does not start from the
        // last value.
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;

        // Records the selected mode's display name here, so the save dialog's default name matches
        // the mode actually rendered.
        defType = spaceModeAdapter.getData().get(spaceModeAdapter.getSelect()).getName();
        int select = spaceModeAdapter.getSelect();
        switch (select) {
            case 0:
                float x = renderFront.getOrientationX();
                float y = renderFront.getOrientationY();
                float z = renderFront.getOrientationZ();
                // Every branch switches the renderer mode before setting parameters, so the
                // parameters go to the mode that will be applied.
                haeSpaceRenderFile.changeSpaceRenderMode(SpaceRenderMode.POSITION);
                SpaceRenderPositionParams positionParams = new SpaceRenderPositionParams(x, y, z);
                haeSpaceRenderFile.setSpacePositionParams(positionParams);
                break;
            case 1:
                float xx = renderFront.getOrientationX();
                float yy = renderFront.getOrientationY();
                float zz = renderFront.getOrientationZ();
                // Same formula as the label: progress 35 gives a surround value of 5. The switch
                // maps checked to 1 and unchecked to 0 for the direction flag.
                surroundVal = mSpaceSb.getProgress() / 10 + 2;
                haeSpaceRenderFile.changeSpaceRenderMode(SpaceRenderMode.ROTATION);
                mClockwise = mSpaceSwitch.isChecked() ? 1 : 0;
                SpaceRenderRotationParams spaceRenderRotationParams = new SpaceRenderRotationParams(xx, yy, zz, surroundVal, mClockwise);
                haeSpaceRenderFile.setRotationParams(spaceRenderRotationParams);
                break;
            case 2:
                // Radius matches the label before rounding: progress 150 gives 1.6. An arc of zero
                // is lifted to 1, so the extension parameter is never zero.
                radiusVal = (float) (0.1 + mSpaceRSb.getProgress() / 100f);
                angledVal = mSpaceArcSb.getProgress();
                if (angledVal == 0) {
                    angledVal = 1;
                }
                haeSpaceRenderFile.changeSpaceRenderMode(SpaceRenderMode.EXTENSION);
                SpaceRenderExtensionParams extensionParams = new SpaceRenderExtensionParams(radiusVal, angledVal);
                haeSpaceRenderFile.setExtensionParams(extensionParams);
                break;
        }
        isDoTask = true;
        // Rendering runs inside the SDK; its result arrives only through callBack, which closes
        // the progress dialog on success or failure.
        haeSpaceRenderFile.applyAudioFile(path, AppFileUtil.getWorkPath(), name, callBack);
    }

    private void showPermissionDialog() {
        mPermissionDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            // The dialog cannot be dismissed by tapping outside, so the user must either open
            // settings or leave the screen.
            dialog.setCanCancel(false);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            title.setText(getResString(R.string.msg_title));
            msg.setText(getResString(R.string.msg_permission));
            ok.setText(getResString(R.string.bt_go_permission));
            v.findViewById(R.id.tv_ok).setOnClickListener((view -> {
                mPermissionDialog.doDismiss();
                permissionGo();
            }));
            v.findViewById(R.id.tv_cancel).setOnClickListener((view -> {
                mPermissionDialog.doDismiss();
                finish();
            }));
        });
    }

    private void showSaveDialog(String def) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.ed_file_name);
            editText.setHint(def);
            // An empty name field falls back to the suggested name; the extension is taken from
            // the temp file after its last dot, so a .wav render saves as .wav.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener((view -> {
                mSaveDialog.doDismiss();
            }));
            v.findViewById(R.id.tv_save).setOnClickListener((view -> {
                String fileName = editText.getText().toString();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = def;
                }
                savePath = AppFileUtil.getMusicLibPath() + fileName + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                // The copy is scanned into the media store, so the new file appears in other apps.
                // Then the result dialog is shown.
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            }));
        });
    }

    private void showSaveResultDialog() {
        // The close event is posted before the result dialog appears, so other screens listening
        // for it can close while this one waits for confirmation.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(SpaceAudioActivity.this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener((view -> {
                mSaveResultDialog.doDismiss();
                // Confirming finishes this screen and then opens the audio library, where the
                // saved file now appears.
                SpaceAudioActivity.this.finish();
                JumpUtils.goAudioLib();
            }));
        });
    }

    private void permissionGo() {
        // Opens the system page for granting all-files access to this package; the result returns
        // to onActivityResult under PERMISSION_REQUEST_CODE.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from that settings page on Android R or later, the screen closes if access is
        // still not granted.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                finish();
            }
        }
    }
}
