/*
 * Records the screen into an audio file through a bound MediaCaptureService, driven from a
 * floating overlay window that stays on screen while the user works in other apps. initData binds
 * the service and builds the overlay; the start button or a menu item calls checkWindow, which
 * either asks for overlay permission (request 100) or calls screenRecording to ask for projection
 * consent (request 200). A granted consent is stored in mRecordIntent and the overlay is added.
 * Tapping the overlay then starts recording through the binder, and tapping it again stops
 * recording, removes the overlay and passes the recorded path on after a delay. The binder reports
 * elapsed seconds back through onProgress, and isAutoSave decides both the recording path and
 * whether a naming dialog is shown.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.service.MediaCaptureService;
import com.eldarix.audio.ui.activity.lib.AudioLibActivity;
import com.eldarix.audio.ui.adapter.OnRecordProgressListener;
import com.eldarix.audio.ui.adapter.RecordScreenMenuAdapter;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.ClickUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRecordProgressListener so the service binder can report elapsed recording seconds,
 * which is registered in onServiceConnected.
 */
public class RecordScreenActivity extends BaseActivity<EditViewModel> implements OnRecordProgressListener {
    @BindView(R.id.rv_app_menu)
    RecyclerView mAppMenuRv;
    @BindView(R.id.tv_start)
    TextView mStartTv;
    @BindView(R.id.tv_msg)
    TextView mMsgTv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ic_detail)
    ImageView mDetailIv;
    private boolean isOpenMic = false;//是否开启麦克风
    private boolean isPause = false;//是否暂停录屏
    /**
     * Passed to startRecord, and when false showFloatingWindow hides the mic layout, which also
     * holds the pause toggle.
     */
    private boolean isSupportMic = true;//是否支持麦克风
    private boolean isStartRecord = false;//是否开始录屏
    private Vibrator vib;//震动
    private RecordScreenMenuAdapter recordScreenMenuAdapter;//下方菜单
    private MediaProjectionManager projectionManager;
    /**
     * Consent result from request 200; it stays null until the user grants capture, and a start
     * tap does nothing while it is null.
     */
    private Intent mRecordIntent;//录屏Intent
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so every call on
     * it is null-checked.
     */
    private MediaCaptureService.ScreenRecordBinder iBindService;
    /**
     * Fixed once per activity instance; without isAutoSave the stop path hands this same path to
     * the next screen, so it must not change between start and stop.
     */
    private String tempRecordPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + "_record.mp3";//临时录屏文件
    private String savePath="";//保存路径
    /**
     * Built once in initData from the music library path plus a timestamp; used as the recording
     * target instead of tempRecordPath whenever isAutoSave is true.
     */
    private String autoSavePath="";//自动保存文件路径

    private boolean isSaveByUser=false;
    private ProgressDialog progressDialog;
    private CustomDialog mAdDialog;//付费对话框
    private CustomDialog mSaveDialog;//保存对话框
    private CustomDialog mSaveResultDialog;//保存结果

    private View mRecordWindow;
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout mWindowRoot;
    private LinearLayout mWindowMicLayout;
    private CustomDialog mWindowDialog;
    private CustomDialog mDetailDialog;
    private ImageView mWindowMicImg;
    private TextView mWindowTime;
    private TextView mWindowMsg;
    private LottieAnimationView mWindowLottie;
    private WindowManager windowManager;

    private boolean isShowAd = false;//是否完成广告
    /**
     * True only while mRecordWindow is attached to the WindowManager; back handling and onDestroy
     * read it to decide whether the overlay is still up.
     */
    boolean isAddView = false;//是否显示了浮窗

    /**
     * Read at start and at stop to pick the same path, and by showSaveDialog to skip the naming
     * dialog.
     */
    boolean isAutoSave=true;//自动保存
    /**
     * Set once screenRecording has asked for consent; until then a menu tap runs the permission
     * and consent flow instead of opening an app.
     */
    private boolean isStart=false;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_record_screen;
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.menu_record_screen));
        mDetailIv.setVisibility(View.VISIBLE);
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        projectionManager=(MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        autoSavePath=AppFileUtil.getMusicLibPath()+getResString(R.string.menu_record_screen)+"_"+ TimeUtil.getMomentTimeString()+".mp3";
        // bindService is asynchronous, so iBindService stays null until the connection callback
        // arrives and early overlay taps fall through the null checks.
        Intent intent = new Intent(this, MediaCaptureService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);

        // Inflated with no parent because it is added to the WindowManager as its own window; the
        // same view is reused by addView and removeView.
        mRecordWindow = View.inflate(this, R.layout.window_record_screen, null);
        mWindowTime = mRecordWindow.findViewById(R.id.tv_window_time);
        mWindowMsg = mRecordWindow.findViewById(R.id.tv_window_msg);
        mWindowLottie = mRecordWindow.findViewById(R.id.lottie_window);
        mWindowRoot = mRecordWindow.findViewById(R.id.ll_window_root);
        mWindowMicLayout = mRecordWindow.findViewById(R.id.ll_window_mic);
        mWindowMicImg = mRecordWindow.findViewById(R.id.iv_window_mic);
        mWindowMicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the icon, animation and the value passed to
                // pauseRecord all reflect the new state.
                isPause = !isPause;
                vib.vibrate(30);
                if (isPause) {
                    mWindowMicImg.setBackgroundResource(R.drawable.ic_player_playing);
                    ToastUtils.showToast("暂停");
                    mWindowLottie.pauseAnimation();
                } else {
                    mWindowMicImg.setBackgroundResource(R.drawable.ic_player_paused);
                    ToastUtils.showToast("继续");
                    mWindowLottie.resumeAnimation();
                }
                if (iBindService != null) {
                    iBindService.pauseRecord(isPause);
                }
            }
        });

        mWindowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a rapid second tap so one double tap cannot start and immediately stop a
                // recording.
                if(ClickUtils.isFastDoubleClick())
                    return;
                // One overlay tap handler serves both start and stop, chosen by isStartRecord.
                if (isStartRecord) {
                    mStartTv.setVisibility(View.VISIBLE);
                    if (iBindService != null) {
                        iBindService.stopRecord();
                        windowManager.removeView(mRecordWindow);
                        // Cleared right after removeView so onDestroy does not try to remove the
                        // overlay a second time.
                        isAddView = false;
                        Intent intent = new Intent(RecordScreenActivity.this, RecordScreenActivity.class);
                        startActivity(intent);
                        runOnUiThread(() -> ToastUtils.showToast("正在处理，请稍后"));

                        // The one-second delay gives the service time to finish writing before the
                        // file it recorded into is passed on.
                        new Handler().postDelayed(() -> {
                            JumpUtils.goVideoGetAudio(isAutoSave?autoSavePath:tempRecordPath,1);
                            finish();//跳出本页面
                        }, 1000);

                    }
                } else {
                    RecordScreenActivity.this.isEdit=true;
                    mWindowMicLayout.setVisibility(View.VISIBLE);
                    // Example: a stored count of 0 becomes 1 and the toast shows 5-1+1 = 5; a
                    // stored count of 4 becomes 5 and shows 1. The new value is written back only
                    // for toll, non-VIP users.
                    int count=(int) SPUtils.getParam("recordScreen",0);
                    count++;//+1，应对当前计次
                    if(APPConfig.isToll()&&!APPConfig.isVip()){
                        SPUtils.setParam("recordScreen",count);
                        ToastUtils.showToast("剩余体验次数："+(5-count+1));
                    }
                    // Both parts are needed: the binder from the service connection and the
                    // consent Intent from request 200.
                    if (iBindService != null && mRecordIntent != null) {
                        String path=tempRecordPath;
                        if(isAutoSave){
                            path=autoSavePath;
                        }
                        // The UI switches to recording state only when startRecord returns true;
                        // on false isStartRecord stays false, so the next tap tries to start
                        // again.
                        if (iBindService.startRecord(mRecordIntent, path, false, isSupportMic)) {
                            isStartRecord = true;
                            mWindowLottie.playAnimation();
                            mWindowTime.setTextColor(getResources().getColor(R.color.puck_theme));
                            mWindowMsg.setText("点击停止");
                        }
                        vib.vibrate(50);
                        if(isAutoSave) {
                            try {
                                // The try block only guards posting the task; the scan itself runs
                                // two seconds later, outside it.
                                new Handler().postDelayed(() -> AppFileUtil.mediaScanner(autoSavePath), 2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // Order matters: the switch in the child click listener maps positions 0 to 3 to package
        // names in this same order.
        List<String> list = new ArrayList<>();
        list.add("QQ音乐");
        list.add("网易云音乐");
        list.add("酷狗音乐");
        list.add("汽水音乐");
        recordScreenMenuAdapter = new RecordScreenMenuAdapter(list);
        recordScreenMenuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(!isStart){
                    checkWindow();
                    return;
                }
                // Positions outside 0 to 3 match no case and do nothing.
                switch (position){
                    case 0:
                        startApp("com.tencent.qqmusic");// QQ音乐包名
                        break;
                    case 1:
                        startApp("com.netease.cloudmusic");// 网易云音乐包名
                        break;
                    case 2:
                        startApp("com.kugou.android");// 酷狗音乐包名
                        break;
                    case 3:
                        startApp("com.luna.music");// 汽水音乐包名
                        break;
                }
            }
        });
        mAppMenuRv.setLayoutManager(new LinearLayoutManager(RecordScreenActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mAppMenuRv.setAdapter(recordScreenMenuAdapter);
    }

    @Override
    protected void initViewModel() {
        // Each true value from the ad flow opens the save step and marks the ad as done; false is
        // ignored.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    showSaveDialog(getResString(R.string.menu_record_screen) + "_" + TimeUtil.getMomentTimeString());
                    isShowAd = true;
                }
            }
        });
    }

    /**
     * Sets isStart before the consent screen opens, so it stays true even if the user cancels; the
     * result comes back in onActivityResult with request code 200.
     */
    private void screenRecording(){
        int count=(int) SPUtils.getParam("recordScreen",0);
        isStart=true;
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 200);
        mMsgTv.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_start,R.id.iv_back,R.id.ic_detail})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                if(isAddView){
                    if(ClickUtils.isFastDoubleBackClick()){
                        finish();
                    }else {
                        ToastUtils.showToast("内录进行中请不要退出当前页面（您可以切换其他应用），如果需要取消内录，请"+getResString(R.string.double_back));
                    }
                }else {
                    finish();
                }
                break;
            case R.id.tv_start:
                checkWindow();
                break;
            case R.id.ic_detail://功能介绍
                showDetailDialog();
                break;
        }
    }

    /**
     * Overlay permission is checked only from API 23 (M) up; below that the flow goes straight to
     * screen capture consent.
     */
    private void checkWindow(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            //去设置界面
            showWindowDialog();
        }else {
            //开始内录
            screenRecording();
        }
    }

    private void showWindowDialog(){
        mWindowDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            TextView titleTv=rootView.findViewById(R.id.tv_title);
            TextView msgTv=rootView.findViewById(R.id.tv_msg);
            TextView okTv=rootView.findViewById(R.id.tv_ok);
            TextView cancelTv=rootView.findViewById(R.id.tv_cancel);
            cancelTv.setVisibility(View.GONE);
            titleTv.setText(getResString(R.string.title));
            msgTv.setText(getResString(R.string.should_window));
            okTv.setText(getResString(R.string.go_open));
            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                //去设置界面
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Request 100 is handled in the non-OK branch of onActivityResult, which re-checks
                // the permission itself.
                startActivityForResult(intent, 100);
                mWindowDialog.doDismiss();
            });
        });
    }

    private void showDetailDialog(){
        mDetailDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            TextView titleTv=rootView.findViewById(R.id.tv_title);
            TextView msgTv=rootView.findViewById(R.id.tv_msg);
            TextView okTv=rootView.findViewById(R.id.tv_ok);
            TextView cancelTv=rootView.findViewById(R.id.tv_cancel);
            cancelTv.setVisibility(View.GONE);
            titleTv.setText(getResString(R.string.title));
            msgTv.setText(getResString(R.string.recoredscreen_detial));
            okTv.setText(getResString(R.string.sleep_ok));
            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mDetailDialog.doDismiss();
            });
        });
    }

    /**
     * Needs mRecordWindow from initData and is reached after consent is granted; it attaches the
     * overlay and sets isAddView.
     */
    private void showFloatingWindow() {
        //获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, PixelFormat.TRANSPARENT);
        // Not focusable, so key input keeps going to the app underneath; not touch modal, so
        // touches outside the overlay pass through to that app.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 (O) an overlay must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // android 8.0以后定义
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The window has not been laid out yet, so getWidth() and getHeight() are 0 here.
        // Placement therefore uses the raw screen width and height.
        layoutParams.x = metric.widthPixels - mRecordWindow.getWidth();//窗口位置
        // The y offset is derived from heightPixels. For a 1920-pixel-high screen this gives
        // y = 1920-300-0 = 1620.
        layoutParams.y = metric.heightPixels - 300 - mRecordWindow.getHeight();//窗口位置

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (!isSupportMic) {
            mWindowMicLayout.setVisibility(View.GONE);
        }
        windowManager.addView(mRecordWindow, layoutParams);
        isAddView = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consent Intent must be kept, since the service needs it to create the projection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                mRecordIntent = data;
                showFloatingWindow();
                mStartTv.setVisibility(View.GONE);
            }
        } else {
            LogUtils.e("用户取消了录屏");
            // A cancelled consent only shows a toast, leaving isStart true from screenRecording.
            if(requestCode == 200){
                ToastUtils.showToast("您已取消了录制");
            }else if(requestCode==100){
                // The permission is read directly rather than from resultCode; if it is now
                // granted, the flow continues to screen capture consent.
                if(Settings.canDrawOverlays(this)){
                    screenRecording();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(isAddView){
            if(ClickUtils.isFastDoubleBackClick()){
                super.onBackPressed();
            }else {
                ToastUtils.showToast("内录进行中请不要退出当前页面，如果需要取消内录，请"+getResString(R.string.double_back));
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay belongs to the WindowManager, not to this activity's view tree, so it is
        // removed explicitly when still attached.
        if (isAddView) {
            if (mRecordWindow != null) {
                windowManager.removeView(mRecordWindow);
            }
        }
        // Matches the bindService call in initData.
        unbindService(conn);
    }

    @Override
    public void onProgress(int seconds) {
        if (mWindowTime != null) {
            runOnUiThread(() -> mWindowTime.setText(TimeUtil.getTimeString(seconds * 1000)));
        }
    }

    /**
     * Without toll mode the pay button is hidden; with toll mode the ad button is hidden when the
     * stored isAdOpen flag is false. The ad result returns through adLiveData, observed in
     * initViewModel.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v1) -> {
            dialog.setCanCancel(true);
            TextView titleTv=v1.findViewById(R.id.tv_title);
            TextView msgTv=v1.findViewById(R.id.tv_msg);
            TextView okTv=v1.findViewById(R.id.tv_ok);
            TextView cancelTv=v1.findViewById(R.id.tv_cancel);
            titleTv.setText(getResString(R.string.title));
            msgTv.setText(getResString(R.string.vip_msg_edit));
            okTv.setText(getResString(R.string.vip_msg_edit_ad));
            cancelTv.setText(getResString(R.string.vip_msg_edit_pay));
            if(!APPConfig.isToll()){
                cancelTv.setVisibility(View.GONE);
            }else {
                boolean isAdOpen=(boolean)SPUtils.getParam("isAdOpen",true);
                if(!isAdOpen){
                    okTv.setVisibility(View.GONE);
                }
            }
            v1.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                viewModel.showAd(RecordScreenActivity.this);
                mAdDialog.doDismiss();
            });
            // A flag in App chooses between two payment screens.
            v1.findViewById(R.id.tv_cancel).setOnClickListener(v -> {//去支付
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    String saveName="";
    /**
     * Copies tempRecordPath into the music library under songName with the same extension.
     * Example: tempRecordPath ends in "_record.mp3", so lastIndexOf(".") gives ".mp3" and songName
     * "abc" yields the library path plus "abc.mp3". The copy runs on the calling thread between
     * showing and dismissing the progress dialog, and then the file is scanned and opened in the
     * detail screen as JSON.
     */
    private void save(String songName) {//真正保存执行的地方
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        savePath = AppFileUtil.getMusicLibPath() + songName + tempRecordPath.substring(tempRecordPath.lastIndexOf(".")) ;
        FileUtils.copyFile(tempRecordPath,savePath);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        LogUtils.d("save" + savePath);
        AppFileUtil.mediaScanner(savePath);
        MediaBean mediaBean=new MediaBean();
        mediaBean.setSong(songName);
        mediaBean.setPath(savePath);
        JumpUtils.goAudioDetail(new Gson().toJson(mediaBean));
        finish();
    }

    /**
     * With isAutoSave the recording already sits in the library, so this finishes and opens
     * AudioLibActivity without asking for a name. Otherwise the dialog cannot be dismissed from
     * outside, and the cancel button closes it without saving.
     */
    private void showSaveDialog(String defaultName) {//弹出保存的本地对话框
        if(isAutoSave){
            finish();
            startActivity(new Intent(this,AudioLibActivity.class));
            return;
        }
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, rootView) -> {
            EditText edFileName = rootView.findViewById(R.id.ed_file_name);
            edFileName.setHint(defaultName);
            dialog.setCanCancel(false);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> mSaveDialog.doDismiss());
            rootView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                saveName = edFileName.getText().toString();
                // An empty name falls back to the hint value, so save never receives an empty name
                // from here.
                if (TextUtils.isEmpty(saveName)) {
                    saveName = defaultName;
                }
                save(saveName);
                mSaveDialog.doDismiss();
            });
        });
    }

    /**
     * Its OK button closes the dialog, finishes this screen and opens the audio library.
     */
    private void showSaveResultDialog() {
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    private void startApp(String packageName){
        // 判断应用是否已安装
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            ToastUtils.showToast("应用未下载，为您跳转应用商店");
            Uri uri = Uri.parse("market://details?id=" + packageName );
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the market URI, startActivity throws ActivityNotFoundException,
            // which is caught here.
            try {
                startActivity(intent);
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service returning a ScreenRecordBinder from its onBind;
            // registering the listener right away is what starts the onProgress updates.
            iBindService = (MediaCaptureService.ScreenRecordBinder) service;
            iBindService.setRecordProgressListener(RecordScreenActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBindService = null;
        }
    };

}
