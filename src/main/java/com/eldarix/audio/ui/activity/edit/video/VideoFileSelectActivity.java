/*
 * Lists the device's videos in a four-column grid, filters them by name, previews the picked one
 * in a VideoView, and then hands it on to a next step chosen by editType or returns its path. A
 * background task loads the list, posts it to the adapter, orders it newest first, and starts one
 * thumbnail task per video. srcData keeps the full list, while the adapter may show a filtered
 * copy, and a selection index of -1 means nothing is picked. One editType opens a format dialog
 * that copies the source to a work folder and converts it with FFmpegSDK. A Handler on the main
 * thread then routes the result and finishes the activity.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.weigan.loopview.LoopView;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.CloseVideoSelectEvent;
import com.eldarix.audio.ui.adapter.VideoFileGridSelectAdapter;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.BitmapUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.MediaLibUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFileSelectActivity extends BaseActivity<EmptyViewModel> {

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
    @BindView(R.id.vv_file_select)
    VideoView mVideoView;

    /**
     * Title text for the screen. When it is empty, initView shows the select_file string instead.
     */
    @Autowired
    String msg;

    /**
     * Selects the branch in onClick for the next button. If the Intent has no "editType" extra,
     * the field stays 0, which falls to the default branch and returns the path to the caller.
     */
    @Autowired
    int editType;
    /**
     * Full, unfiltered video list. It stays null until the background load finishes, and the
     * search watcher checks for that.
     */
    private List<MediaBean> srcData;

    private VideoFileGridSelectAdapter videoFileSelectAdapter;

    /**
     * Kept in a field so the dialog's own buttons can dismiss it.
     */
    private CustomDialog mVideoChangeDialog;
    private final int REQUEST_CODE_IMPORT_BY_VIDEO = 66;
    /**
     * Destination file of a format conversion, built in the dialog from the chosen folder, name
     * and extension.
     */
    private String savePath;
    /**
     * Copy of the source inside the work folder, which FFmpeg reads during conversion.
     */
    private String workPath = "";
    private ProgressDialog progressDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_file_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(msg)) {
            mTitleTv.setText(getResString(R.string.select_file));
        } else {
            mTitleTv.setText(msg);
        }
    }

    @Override
    protected void initData() {
        // The adapter starts empty and is filled when the background load posts its result.
        videoFileSelectAdapter = new VideoFileGridSelectAdapter(new ArrayList<>(), this);
        mFilesRecycle.setLayoutManager(new GridLayoutManager(this, 4));
        mFilesRecycle.setAdapter(videoFileSelectAdapter);

        videoFileSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which may be a filtered list.
                // Earlier playback is stopped before the new path is set, and the box is unchecked
                // because the clip does not start until the user taps it.
                videoFileSelectAdapter.setSelect(position);
                //播放
                mVideoView.stopPlayback();
                mVideoView.setVideoPath(videoFileSelectAdapter.getData().get(position).getPath());
                mVideoView.resume();
                mSelectedFileNameTv.setText(videoFileSelectAdapter.getData().get(position).getSong());
                mPlayCheckBox.setChecked(false);
                //显示下一步
                mNextTv.setText(getResString(R.string.next));
                // The next button becomes active only after a video has been picked.
                mNextTv.setClickable(true);
                mNextTv.setBackground(getDrawable(R.drawable.selector_bg_bt_red));
            }
        });

        mPlayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selection of -1 means nothing is picked. Unchecking keeps the box from showing
                // a play state that never started.
                if (videoFileSelectAdapter == null || videoFileSelectAdapter.getSelect() == -1) {
                    mPlayCheckBox.setChecked(false);
                    ToastUtils.showToast(getResString(R.string.select_video));
                } else {
                    //播放
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                    } else {
                        mVideoView.start();
                    }
                }
            }
        });

        // The media query runs off the main thread, and adapter updates are posted back with
        // runOnUiThread.
        AppExecutors.runDbIO(() -> {
            srcData = MediaLibUtils.getAllVideoData();
            Collections.reverse(srcData);
            runOnUiThread(() -> {
                videoFileSelectAdapter.setNewData(srcData);

                Comparator<MediaBean> comparator = new Comparator<MediaBean>() {
                    @Override
                    public int compare(MediaBean o1, MediaBean o2) {
                        // Sorts in ascending update time, and the reverse that follows makes the
                        // order newest first. Equal times compare as 0, so their order is left to
                        // the sort.
                        if (o1.getUpdateTime() != o2.getUpdateTime()) {
                            return (int) (o1.getUpdateTime() - o2.getUpdateTime());
                        } else {
                            return 0;
                        }
                    }
                };
                Collections.sort(srcData, comparator);
                Collections.reverse(srcData);
                // Thumbnails are requested for the list after it has been ordered.
                getVideoThumb(srcData);
            });
        });

        mSearchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the load finishes does nothing, because srcData is still null.
                if (srcData != null && videoFileSelectAdapter != null) {
                    //取消选中
                    videoFileSelectAdapter.setSelect(-1);

                    //更改
                    if (!TextUtils.isEmpty(s)) {
                        List<MediaBean> searchData = new ArrayList<>();
                        for (int j = 0; j < srcData.size(); j++) {
                            // A plain, case-sensitive substring test on the song name. For
                            // example, "cat" matches "my cat.mp4" but not "Cat.mp4".
                            if (srcData.get(j).getSong().contains(s)) {
                                searchData.add(srcData.get(j));
                            }
                        }
                        videoFileSelectAdapter.setNewData(searchData);
                        mCleanTv.setVisibility(View.VISIBLE);
                    } else {
                        mCleanTv.setVisibility(View.GONE);
                        // Empty text shows the full list again and hides the clean button.
                        videoFileSelectAdapter.setNewData(srcData);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Treats the keyboard as hidden when less than a third of the screen is covered.
                // For example, with a screen height of 1920, r.bottom at 1800 gives 120, which is
                // not above 640, so focus is cleared. r.bottom at 1200 gives 720, so focus is
                // kept.
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                boolean isSoftKeypadVisible = keypadHeight > screenHeight / 3;
                if (!isSoftKeypadVisible) {
                    mSearchEd.clearFocus();
                }
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Unchecking on completion means the next tap on the box starts playback again.
                mPlayCheckBox.setChecked(false);
            }
        });
    }

    @Override
    protected void initViewModel() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CloseVideoSelectEvent event) {
        // Closes this screen whenever a CloseVideoSelectEvent is delivered on the main thread.
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_file_select_next, R.id.tv_file_select_clean, R.id.tv_get_video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_file_select_clean:
                mSearchEd.setText("");
                break;
            case R.id.tv_file_select_next:
                // Returns null when nothing is picked, and then the next button does nothing.
                MediaBean bean = videoFileSelectAdapter.getSelectBean();
                if (bean != null) {
                    // Each listed editType stops the preview and unchecks the box before leaving.
                    // Most of them pass the bean as Gson JSON to a JumpUtils screen. 10001 passes
                    // only the path, and 20013 opens the format dialog instead.
                    switch (editType) {
                        case 30007:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoHuawei(new Gson().toJson(bean));
                            break;
                        case 20007:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoCut(new Gson().toJson(bean));
                            break;
                        case 20008:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoSpeed(new Gson().toJson(bean));
                            break;
                        case 20009:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoGif(new Gson().toJson(bean));
                            break;
                        case 10001:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoGetAudio(bean.getPath(),0);
                            break;
                        case 20013:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            showVideoChangeDialog(bean.getPath());
                            break;
                        case 20015:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goReverseVideo(new Gson().toJson(bean));
                            break;
                        case 20012:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoWatermark(new Gson().toJson(bean));
                            break;
                        case 20011:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoImage(new Gson().toJson(bean));
                            break;
                        case 20014:
                            mVideoView.stopPlayback();
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVideoAddAudio(new Gson().toJson(bean));
                            break;
                        default:
                            // Used for any other value, including the default 0. It sends the
                            // chosen path back under "path" with RESULT_OK and closes the screen.
                            Intent intent = new Intent();
                            intent.putExtra("path", bean.getPath());
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                    }
                }
                break;
            case R.id.tv_get_video:
                //本地文件选择
                choiceVideo();
                break;
            default:
                break;
        }
    }

    private void choiceVideo() {
        // Opens the system picker over external video media. The answer comes back in
        // onActivityResult under REQUEST_CODE_IMPORT_BY_VIDEO.
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getAlbum, REQUEST_CODE_IMPORT_BY_VIDEO);
    }

    /**
     * 获取视频缩略图
     */
    private void getVideoThumb(List<MediaBean> videoBeanList) {
        // Starts one background task per video, so thumbnails can finish in any order.
        for (int i = 0; i < videoBeanList.size(); i++) {
            int finalI = i;
            AppExecutors.runDbIO(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds a thumbnail file from the video path and song name, then stores
                        // its path on the bean that both lists share.
                        String imagePath = BitmapUtils.saveBitmapFile(videoBeanList.get(finalI).getPath(),videoBeanList.get(finalI).getSong());
                        videoBeanList.get(finalI).setImagePath(imagePath);
                        if (videoFileSelectAdapter != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //需要把对象传回去
                                    // The row is looked up in the shown list, which a search may have filtered.
                                    int position = videoFileSelectAdapter.getData().indexOf(videoBeanList.get(finalI));
                                    if (position != -1) {
                                        // Rebinds only that row, with the list as the payload.
                                        videoFileSelectAdapter.notifyItemChanged(position, videoBeanList);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showVideoChangeDialog(String path) {
        mVideoChangeDialog = CustomDialog.show(this, R.layout.dialog_audio_change_type, (dialog, v) -> {
                EditText nameEd = v.findViewById(R.id.ed_file_name);
                LoopView loopView = v.findViewById(R.id.loop_view);
                List<String> formats = new ArrayList<>();
                formats.add(".avi");
                formats.add(".mpg");
                formats.add(".flv");
                formats.add(".mp4");
                formats.add(".mov");
                formats.add(".mpeg");


                // The suffix includes the dot. Removing it keeps the source's own format off the
                // wheel: "/a/clip.mp4" gives ".mp4", which leaves five choices. A suffix that
                // matches no entry, such as ".mkv", leaves all six.
                String suffix = path.substring(path.lastIndexOf("."));
                formats.remove(suffix);

                loopView.setItems(formats);

                // For example, "/a/b/clip.mp4" gives "change_clip_" followed by the current moment
                // string. This is the name used when the user types nothing.
                String nameDefault = "change_" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString();
                nameEd.setHint(nameDefault);

                // The dialog cannot be cancelled, so only the cancel and change buttons close it.
                dialog.setCanCancel(false);

                v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mVideoChangeDialog.doDismiss());
                v.findViewById(R.id.tv_change).setOnClickListener(v1 -> {
                    String name = nameDefault;
                    if (!TextUtils.isEmpty(nameEd.getText().toString())) {
                        name = nameEd.getText().toString();
                    }

                    // The five non-mp4 formats are written to the file library folder and .mp4 to
                    // the video library. The finish handler in save routes on the same split.
                    if (formats.get(loopView.getSelectedItem()).equals(".avi")
                            || formats.get(loopView.getSelectedItem()).equals(".flv")
                            || formats.get(loopView.getSelectedItem()).equals(".mpg")
                            || formats.get(loopView.getSelectedItem()).equals(".mov")
                            || formats.get(loopView.getSelectedItem()).equals(".mpeg")) {
                        savePath = AppFileUtil.getFileLibPath() + name + formats.get(loopView.getSelectedItem());
                    } else {
                        savePath = AppFileUtil.getVideoLibPath() + name + formats.get(loopView.getSelectedItem());
                    }
                    save(path, savePath);
                    mVideoChangeDialog.doDismiss();
                });
        });


    }

    private void save(String source, String output) {

        // The work folder is emptied before each conversion, so only this run's copy is in it.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());

        // The progress dialog is created once and reused for later conversions.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(VideoFileSelectActivity.this);
            progressDialog.setMessage(getResString(R.string.changing));
        }
        progressDialog.show();

        // The Handler is created here on the main thread, so its callback can touch views and
        // finish the activity. It is set up before the copy and encode are queued. Only MSG_FINISH
        // is acted on, and every other message is ignored.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    //通知系统扫描
                    AppFileUtil.mediaScanner(output);

                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setPath(output);
                    mediaBean.setSong(new File(output).getName());
                    // The duration is read through MediaPlayManager's audio duration and cast to
                    // int.
                    mediaBean.setDuration((int) MediaPlayManager.getInstance().getAudioDuration(output));

                    // The five non-mp4 outputs open the file library, and an .mp4 output opens the
                    // video detail screen with the bean as JSON.
                    if (output.endsWith(".avi") || output.endsWith(".flv") || output.endsWith(".mpg") || output.endsWith(".mov") || output.endsWith(".mpeg")) {
                        JumpUtils.goFileLib();
                    } else {
                        JumpUtils.goVideoDetail(new Gson().toJson(mediaBean));
                    }

                    finish();
                }

                return false;
            }
        }));
        AppExecutors.runDbIO(() -> {

            File f = new File(source);
            // The copy name is the current millis followed by the file name with its spaces
            // removed. For example, "my clip.mp4" at 1234 becomes "1234myclip.mp4" in the work
            // folder.
            workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + f.getName().replace(" ","");
            FileUtils.copyFile(f, new File(workPath));
            FFmpegSDK.getInstance().encodeAudio(workPath,output);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMPORT_BY_VIDEO:
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Video.Media.DATA};
                    // Reads the DATA column to get a file path for the picked item. A null cursor,
                    // no row or a missing column leaves videoPath null, which leads to the
                    // file_error toast.
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    String videoPath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex != -1) {
                            videoPath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                    if (TextUtils.isEmpty(videoPath)) {
                        ToastUtils.showToast(getResString(R.string.file_error));
                        break;
                    }
                    mVideoView.stopPlayback();
                    mPlayCheckBox.setChecked(false);
                    // Goes to the same next step as the 10001 branch of onClick.
                    JumpUtils.goVideoGetAudio(videoPath,0);
                    break;

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Stops playback so the VideoView does not keep playing after the screen is gone.
            mVideoView.stopPlayback();
        }
    }
}
