/*
 * Loads the device's music list off the main thread, shows it newest first, and lets the user
 * search, select and preview files before sending them on by editType. The adapter owns selection
 * and MediaPlayManager owns preview playback. srcData keeps the unfiltered list so every search
 * filters from the full set. For format change, a non-VIP user of a paid type first sees an
 * ad-or-pay dialog; a watched ad comes back through adLiveData and reopens the conversion dialog.
 * The conversion copies the file into the work folder, runs FFmpeg on a background thread and
 * handles the finish message on the main thread.
 */
package com.eldarix.audio.ui.activity.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.weigan.loopview.LoopView;
import com.eldarix.audio.App;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaBeans;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.AudioFileSelectAdapter;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.MediaLibUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Audio file picker. "msg" is the title; "editType" names the editor the chosen file goes to.
 * Opened for a result (JumpUtils.goAudioFileSelect(msg, activity, requestCode)) it returns the
 * chosen file as the String extra "path". Concat (10008) and mix (10004) take several files; the
 * format change (10005) is done here.
 */
public class AudioFileSelectActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ed_file_select_search)
    EditText mSearchEd;
    @BindView(R.id.rv_files)
    RecyclerView mFilesRecycle;
    @BindView(R.id.tv_file_select_next)
    TextView mNextTv;
    @BindView(R.id.tv_file_select_clean)
    TextView mCleanTv;
    @BindView(R.id.cb_control)
    CheckBox mPlayCheckBox;
    @BindView(R.id.tv_file_select_name)
    TextView mSelectedFileNameTv;

    @Autowired
    String msg;
    /**
     * Stays 0 without the extra, and 0 reaches onClick's default branch, which returns the chosen
     * path as a result.
     */
    @Autowired
    int editType;

    /**
     * Null until the background load finishes; the search listener does nothing while it is null.
     */
    private List<MediaBean> srcData;
    private AudioFileSelectAdapter audioFileSelectAdapter;
    private CustomDialog mAudioChangeDialog;
    private CustomDialog mAdDialog;
    private CustomDialog mSaveResultDialog;
    private ProgressDialog progressDialog;
    /**
     * The source chosen for conversion, kept so adLiveData can reopen the dialog for it after an
     * ad.
     */
    private String changePath;
    /**
     * The conversion target, read later by the FFmpeg finish handler to scan the new file.
     */
    private String savePath;
    private boolean isShowAd = false;//看视频广告只给看一次

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_file_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing or empty msg falls back to the generic select_file title.
        if (TextUtils.isEmpty(msg)) {
            mTitleTv.setText(getResString(R.string.select_file));
        } else {
            mTitleTv.setText(msg);
        }
    }

    @Override
    protected void initViewModel() {
        // Only a true value acts: the ad counts as seen, and conversion opens for the path chosen
        // before the ad.
        viewModel.adLiveData.observe(this, isShow -> {
            if (isShow) {
                isShowAd = true;
                showAudioChangeDialog(changePath);
            }
        });
    }

    @Override
    protected void initData() {
        audioFileSelectAdapter = new AudioFileSelectAdapter(new ArrayList<>(), this);
        // 拼接、混音可选多个文件
        if (editType == 10008) {
            // Other edit types leave the adapter's own selection limit unchanged.
            audioFileSelectAdapter.setMaxSelect(Integer.MAX_VALUE);
        } else if (editType == 10004) {
            audioFileSelectAdapter.setMaxSelect(3);
        }
        mFilesRecycle.setLayoutManager(new LinearLayoutManager(this));
        mFilesRecycle.setAdapter(audioFileSelectAdapter);

        audioFileSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                audioFileSelectAdapter.setSelect(position);
                //试听点中的文件
                MediaBean bean = audioFileSelectAdapter.getData().get(position);
                MediaPlayManager.getInstance().setPlayAudio(bean.getPath());
                mSelectedFileNameTv.setText(bean.getSong());
                // Unchecked after the new file is set, so the next tap on the box goes to replay.
                mPlayCheckBox.setChecked(false);
                // Next is enabled only while the adapter still reports a selection after this tap.
                boolean selected = !audioFileSelectAdapter.getSelect().isEmpty();
                mNextTv.setClickable(selected);
                mNextTv.setBackground(getDrawable(selected ? R.drawable.selector_bg_bt_red : R.drawable.shape_bt_disabled));
            }
        });

        mPlayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled when onClick runs. It is reset when nothing is
                // selected or the player is not ready; otherwise checked means replay and
                // unchecked means pause.
                if (audioFileSelectAdapter.getSelect().isEmpty() || !MediaPlayManager.getInstance().isReady()) {
                    mPlayCheckBox.setChecked(false);
                    ToastUtils.showToast(getResString(R.string.select_file_null));
                } else if (mPlayCheckBox.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            }
        });

        AppExecutors.runDbIO(() -> {
            List<MediaBean> list = MediaLibUtils.getAllMusicData();
            // 新的在前
            Collections.reverse(list);
            // srcData is assigned only on the UI thread, where the watcher reads it.
            runOnUiThread(() -> {
                srcData = list;
                audioFileSelectAdapter.setNewData(srcData);
            });
        });

        mSearchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change clears the selection and disables Next, because the adapter's
                // positions refer to the list being replaced.
                if (srcData != null) {
                    //取消选中
                    audioFileSelectAdapter.setSelect(-1);
                    mNextTv.setClickable(false);
                    mNextTv.setBackground(getDrawable(R.drawable.shape_bt_disabled));
                    if (!TextUtils.isEmpty(s)) {
                        List<MediaBean> searchData = new ArrayList<>();
                        for (MediaBean bean : srcData) {
                            // A case-sensitive substring test: "Rec" matches "Rec_01" but not
                            // "rec_01".
                            if (bean.getSong() != null && bean.getSong().contains(s)) {
                                searchData.add(bean);
                            }
                        }
                        audioFileSelectAdapter.setNewData(searchData);
                        mCleanTv.setVisibility(View.VISIBLE);
                    } else {
                        // An empty query restores the full list and hides the clear button.
                        mCleanTv.setVisibility(View.GONE);
                        audioFileSelectAdapter.setNewData(srcData);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 编辑页面保存完成后关闭选择页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CloseAudioSelectEvent event) {
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_file_select_next, R.id.tv_file_select_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_file_select_clean:
                // Clearing the text fires the watcher, which restores the full list.
                mSearchEd.setText("");
                break;
            case R.id.tv_file_select_next:
                List<MediaBean> beans = audioFileSelectAdapter.getSelectBeans();
                if (beans.isEmpty()) {
                    ToastUtils.showToast(getResString(R.string.select_file_null));
                    break;
                }
                // Concat and mix need at least two files; mix is also capped at three by the
                // adapter limit set in initData.
                if ((editType == 10008 || editType == 10004) && beans.size() < 2) {
                    ToastUtils.showToast(getResString(R.string.concat_audio_no));
                    break;
                }
                // Preview stops before any navigation or conversion.
                MediaPlayManager.getInstance().pause();
                mPlayCheckBox.setChecked(false);
                // Single-file editors get only the first selected bean as JSON.
                String json = new Gson().toJson(beans.get(0));
                switch (editType) {
                    case 10003:
                        JumpUtils.goCutAudio(json);
                        break;
                    case 10004:
                        JumpUtils.goMixAudio(new Gson().toJson(new MediaBeans(beans)));
                        break;
                    case 10005:
                        changePath = beans.get(0).getPath();
                        // Free types, VIP users and users who already watched an ad go straight to
                        // conversion; everyone else sees the ad-or-pay dialog.
                        if (viewModel.checkEditType(10005) != EditViewModel.TYPE_FREE && !APPConfig.isVip() && !isShowAd) {
                            //弹窗看广告  弹窗会员
                            showAdDialog();
                        } else {
                            showAudioChangeDialog(changePath);
                        }
                        break;
                    case 10007:
                        JumpUtils.goSpeedAudio(json);
                        break;
                    case 10008:
                        JumpUtils.goConcatAudio(new Gson().toJson(new MediaBeans(beans)));
                        break;
                    case 10009:
                        JumpUtils.goVolAudio(json);
                        break;
                    case 10010:
                        JumpUtils.goChangeAudio(json);
                        break;
                    case 10011:
                        JumpUtils.goHuaweiAudio(json);
                        break;
                    case 10013:
                        JumpUtils.goReverseAudio(json);
                        break;
                    case 10016:
                        JumpUtils.goSpaceAudio(json);
                        break;
                    case 30001:
                        JumpUtils.goEqualizer(json);
                        break;
                    case 30003:
                        JumpUtils.goSoundEffect(json);
                        break;
                    case 30008:
                        JumpUtils.goHuawei3dMusic(json);
                        break;
                    default:
                        // Codes without a branch here, including 0, return the first path to the
                        // caller and close.
                        Intent intent = new Intent();
                        intent.putExtra("path", beans.get(0).getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog2, dialogView) -> {
            dialog2.setCanCancel(true);
            TextView mTitleTv = dialogView.findViewById(R.id.tv_title);
            TextView mMsgTv = dialogView.findViewById(R.id.tv_msg);
            TextView mOkTv = dialogView.findViewById(R.id.tv_ok);
            TextView mCancelTv = dialogView.findViewById(R.id.tv_cancel);
            mTitleTv.setText(getResString(R.string.title));
            mMsgTv.setText(getResString(R.string.vip_msg_edit));
            mOkTv.setText(getResString(R.string.vip_msg_edit_ad));
            mCancelTv.setText(getResString(R.string.vip_msg_edit_pay));
            // When isToll is false the pay button is hidden. When it is true, the ad button is
            // hidden only if the isAdOpen preference is false, and a missing preference counts as
            // true.
            if (!APPConfig.isToll()) {//版本付费
                mCancelTv.setVisibility(View.GONE);
            } else {
                if (!((boolean) SPUtils.getParam("isAdOpen", true))) {
                    mOkTv.setVisibility(View.GONE);
                }
            }
            mOkTv.setOnClickListener(v -> {
                // The ad's outcome arrives through adLiveData, which opens the conversion dialog.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            mCancelTv.setOnClickListener(v -> {
                // Huawei devices go to a separate payment screen.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * 选择目标格式与文件名，转换后存入音频库
     */
    private void showAudioChangeDialog(String path) {
        mAudioChangeDialog = CustomDialog.show(this, R.layout.dialog_audio_change_type, (dialog, v) -> {
            EditText nameEd = v.findViewById(R.id.ed_file_name);
            LoopView loopView = v.findViewById(R.id.loop_view);
            List<String> change = new ArrayList<>();
            change.add(".mp3");
            change.add(".wav");
            change.add(".m4a");
            change.add(".aac");
            change.add(".flac");
            // 不能转换成自己的格式
            if (path.contains(".")) {
                // The source's lowercased extension is removed from the choices, so "song.MP3"
                // drops ".mp3" and leaves four formats. An extension not in the list removes
                // nothing.
                change.remove(path.substring(path.lastIndexOf(".")).toLowerCase());
            }
            loopView.setItems(change);

            // Used as the hint and as the name when the field is left empty.
            String nameDefault = viewModel.getDefName(this, R.string.menu_audio_change_type, new File(path).getName());
            nameEd.setHint(nameDefault);
            dialog.setCanCancel(false);

            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mAudioChangeDialog.doDismiss());
            v.findViewById(R.id.tv_change).setOnClickListener(v1 -> {
                String fileName = nameDefault;
                if (!TextUtils.isEmpty(nameEd.getText().toString())) {
                    fileName = nameEd.getText().toString();
                }
                // Spaces are stripped and the chosen extension is appended, so "my song" with .wav
                // becomes music library path + "mysong.wav".
                save(path, AppFileUtil.getMusicLibPath() + fileName.replace(" ", "") + change.get(loopView.getSelectedItem()));
                mAudioChangeDialog.doDismiss();
            });
        });
    }

    private void save(String source, String output) {
        // The work folder is deleted before this conversion's copy is made there.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // Kept in a field because the finish handler runs later and reads it.
        savePath = output;
        // Built once and reused across conversions.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // Installed before encoding starts. The Handler is created on the main thread, so the
        // dismiss and the result dialog run there. Returning false lets the Handler's own
        // handleMessage run as well.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                }
                return false;
            }
        }));
        AppExecutors.runDbIO(() -> {
            File f = new File(source);
            // FFmpeg reads a copy named with a millisecond prefix and no spaces, so "a b.mp3"
            // becomes work path + millis + "ab.mp3".
            String workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + f.getName().replace(" ", "");
            FileUtils.copyFile(f, new File(workPath));
            // Completion is reported as MSG_FINISH to the handler installed above.
            FFmpegSDK.getInstance().encodeAudio(workPath, output);
        });
    }

    private void showSaveResultDialog() {
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, dialogView) -> {
            dialog.setCanCancel(true);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                // OK closes this picker and opens the audio library, where the converted file was
                // saved.
                mSaveResultDialog.doDismiss();
                finish();
                //跳转去音频库
                JumpUtils.goAudioLib();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayManager is reached through getInstance rather than owned by this screen, so
        // preview is paused here when the activity is destroyed.
        MediaPlayManager.getInstance().pause();
    }
}
