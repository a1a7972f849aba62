/*
 * Lets the user reorder, duplicate and remove a list of audio items passed in as JSON, shows their
 * total duration and size, and joins them into one MP3. initData parses the JSON into the adapter
 * and wires up copy, delete and drag handling, and each change to list membership recomputes the
 * summary with countSize. Saving goes through onClick, which may first require VIP status or a
 * watched ad, and then through a name dialog to save. save copies the sources into a work folder
 * on a background executor and hands the copies to FFmpeg, whose progress and finish messages
 * update a progress dialog on the main thread. A final dialog reports the result and opens the
 * audio library.
 */
package com.eldarix.audio.ui.activity.edit;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaBeans;
import com.eldarix.audio.event.CloseAudioSelectEvent;
import com.eldarix.audio.ui.adapter.AudioEditAdapter;
import com.eldarix.audio.ui.viewmodel.EditViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/ConcatAudioActivity")
public class ConcatAudioActivity extends BaseActivity<EditViewModel> {

    /**
     * JSON form of a MediaBeans that holds the items to concatenate, filled from the intent's
     * "json" extra.
     */
    @Autowired(name = "json")
    String json;

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_audio_concat)
    RecyclerView recyclerView;
    @BindView(R.id.tv_concat_msg)
    TextView mConcatMsg;


    /**
     * Parsed input; its first item's song name seeds the default file name on every path into the
     * save dialog.
     */
    private MediaBeans mediaBeans;
    /**
     * Holds the working list in display order; reordering, copying and deleting all change its
     * data, and save reads that data in the same order.
     */
    private AudioEditAdapter audioEditAdapter;
    Vibrator vib;
    /**
     * Assigned at the end of initData; the long-click listener reads it only when a click arrives,
     * by which point it is set.
     */
    private ItemTouchHelper mItemTouchHelper;
    private ProgressDialog progressDialog;
    private String workPath = "";
    /**
     * Written on the background executor just before concatenation, and read by the finish handler
     * to scan the new file.
     */
    private String savePath = "";
    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;
    /**
     * Set only when adLiveData reports a shown ad and never reset, so it unlocks saving for the
     * rest of this activity instance.
     */
    private boolean isShowAd = false;//看视频广告只给看一次

    @Override
    protected int layoutId() {
        return R.layout.activity_concat_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.concat_audio));
    }

    @Override
    protected void initData() {
        isEdit = true;
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mediaBeans = new Gson().fromJson(json, MediaBeans.class);
        if (mediaBeans.getMediaBeans().size() > 0) {
            audioEditAdapter = new AudioEditAdapter(mediaBeans.getMediaBeans(), this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(audioEditAdapter);
            // Fills in the duration and size summary for the initial list.
            countSize(audioEditAdapter.getData());
        }

        // Drags start here because the helper's own long-press drag is disabled below, so only a
        // long press on an item's child view begins moving a row.
        audioEditAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                mItemTouchHelper.startDrag(recyclerView.getChildViewHolder(view));
                vib.vibrate(70);
                return false;
            }
        });

        audioEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_copy:
                        // The copy is the same bean appended at the end, so it appears last and
                        // the summary counts its size and duration again.
                        MediaBean copyBean = audioEditAdapter.getItem(position);
                        audioEditAdapter.addData(copyBean);
                        vib.vibrate(70);
                        countSize(audioEditAdapter.getData());
                        break;
                    case R.id.iv_delete:
                        // Keeps at least two items, the minimum that save accepts.
                        if (audioEditAdapter.getData().size() <= 2) {
                            ToastUtils.showToast(getResString(R.string.concat_audio_no));
                        } else {
                            audioEditAdapter.remove(position);
                            vib.vibrate(70);
                            countSize(audioEditAdapter.getData());
                        }
                        break;
                }
            }
        });

        // Rows move only vertically in this linear list; the grid branch applies only with a
        // GridLayoutManager. Swiping is off because its flags are zero.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int dragFlags = 0;
                if (manager instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                            | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Moves the dragged item by adjacent swaps so the rows in between shift by one.
                // For a move from 1 to 3, swapping 1↔2 and then 2↔3 leaves the dragged item at 3
                // and the former items 2 and 3 at 1 and 2. Totals don't depend on order, so
                // countSize is not called here.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(audioEditAdapter.getData(), i, i + 1);
                    }

                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(audioEditAdapter.getData(), i, i - 1);
                    }
                }

                audioEditAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Highlights the row while it is dragged, and clearView resets it to a transparent
                // background when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundResource(R.color.gay_theme_79);
                }

                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void initViewModel() {
        // When the view model reports a watched ad, saving is unlocked and the name dialog opens
        // at once with the default name.
        viewModel.adLiveData.observe(this, isShow -> {
            if (isShow) {
                isShowAd = true;
                showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_concat, mediaBeans.getMediaBeans().get(0).getSong()));
            }
        });
    }


    @SuppressLint("DefaultLocale")
    private void countSize(@NonNull List<MediaBean> data) {
        long size = 0;
        int duration = 0;
        for (int i = 0; i < data.size(); i++) {
            size += data.get(i).getSize();
            duration += data.get(i).getDuration();
        }
        // This initial text is always replaced by one of the branches below.
        String sizeText = "0MB";
        if (size > 1024 * 1024) {
            sizeText = (size / 1024 / 1024) + "MB";
        } else if (size > 1024) {
            sizeText = (size / 1024) + "KB";
        } else {
            sizeText = size + "B";
        }
        mConcatMsg.setText(String.format(getResString(R.string.count_audio_duration), TimeUtil.getTimeString(duration), sizeText));
    }

    @OnClick({R.id.ll_save, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_save:
                // Rejects saving fewer than two items.
                if (audioEditAdapter.getData().size() < 2) {
                    ToastUtils.showToast(getResString(R.string.concat_audio_no));
                } else {
                    // Playback is paused before any dialog opens.
                    MediaPlayManager.getInstance().pause();
                    // The VIP or ad gate applies only when the view model does not classify this
                    // edit type as free. VIP users and users who have already watched an ad here
                    // go straight to the name dialog.
                    if (viewModel.checkEditType(10008) != EditViewModel.TYPE_FREE) {
                        if (APPConfig.isVip() || isShowAd) {
                            showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_concat, mediaBeans.getMediaBeans().get(0).getSong()));
                        } else {
                            //弹窗看广告  弹窗会员
                            showAdDialog();
                        }
                    } else {
                        showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_concat, mediaBeans.getMediaBeans().get(0).getSong()));
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    private void showAdDialog() {
        // The dialog offers an ad button and a pay button. When isToll is false the pay button is
        // hidden; otherwise the ad button is hidden when the isAdOpen preference, which defaults
        // to true, is false.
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
            if (!APPConfig.isToll()) {//版本付费
                mCancelTv.setVisibility(View.GONE);
            } else {
                if (!((boolean) SPUtils.getParam("isAdOpen", true))) {
                    mOkTv.setVisibility(View.GONE);
                }
            }
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                // The ad's result arrives later through adLiveData, which initViewModel observes.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                // Opens the Huawei payment page on Huawei devices and the general payment page
                // elsewhere.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    private void save(String fileName) {
        // Clears the work folder so that copies left by an earlier save are removed.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // Created once and reused on later saves; it can't be cancelled, so the user waits for the
        // finish message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // Spaces are stripped from the chosen name, so the saved file name contains none.
        String name = fileName.replace(" ", "");
        progressDialog.show();
        // The handler is built without an explicit Looper, so it binds to the calling thread. save
        // runs from a click, so that is the main thread, which lets the handler update the
        // dialogs. The handler is passed to the SDK before the background work starts.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    // arg1 carries the current position and arg2 the total, used as the progress
                    // bar's value and maximum.
                    int curMs = msg.arg1;
                    int total = msg.arg2;
                    LogUtils.d("转换中" + curMs + "/" + total);
                    if (progressDialog != null) {
                        progressDialog.setMax(total);
                        progressDialog.setProgress(curMs);
                    }
                }
                return false;
            }
        }));
        // Copying and concatenation run off the main thread in list order, so the output follows
        // the order shown after any drags.
        AppExecutors.runDbIO(() -> {
            List<String> concatPath = new ArrayList<>();
            for (int i = 0; i < audioEditAdapter.getData().size(); i++) {
                File sourceFile = new File(audioEditAdapter.getData().get(i).getPath());
                // Each copy gets a millisecond timestamp and its list position in front of the
                // source name, with spaces removed.
                String resultFilePath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + "_" + i + sourceFile.getName().replace(" ", "");
                concatPath.add(resultFilePath);
                FileUtils.copyFile(sourceFile, new File(resultFilePath));
            }
            // Set before concatAudio runs, so the finish message scans the final path.
            savePath = AppFileUtil.getMusicLibPath() + name + ".mp3";
            FFmpegSDK.getInstance().concatAudio(concatPath, savePath);
        });


    }

    private CustomDialog mSaveDialog;

    /**
     * hintName is shown as the field's hint and is used as the file name when the field is left
     * empty.
     */
    private void showSaveDialog(String hintName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, dialogView) -> {
            EditText mNameEd = dialogView.findViewById(R.id.ed_file_name);
            mNameEd.setHint(hintName);
            // The dialog can't be cancelled, so only its two buttons close it.
            dialog.setCanCancel(false);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mSaveDialog.doDismiss();
            });
            dialogView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                String name = mNameEd.getText().toString();
                save(!TextUtils.isEmpty(name) ? name : hintName);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void showSaveResultDialog() {
        // Posts CloseAudioSelectEvent before the result dialog appears, so subscribers are told as
        // soon as the file is saved.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, dialogView) -> {
            dialog.setCanCancel(true);
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                finish();
                //跳转去音频库
                JumpUtils.goAudioLib();
            });
        });
    }
}
