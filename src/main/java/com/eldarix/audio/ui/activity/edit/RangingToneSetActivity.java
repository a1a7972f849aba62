/*
 * Screen that plays one audio file and applies it as the default ringtone or the default alarm
 * sound, or opens a dialog built from the phone's contacts and the file path. The router fills
 * path and the views are bound before initView runs. initData builds the three-option list,
 * prepares the shared player and wires its callbacks to the seek bar, the time labels and the play
 * checkbox. Tapping the set view reads the adapter's selection and then writes the system setting,
 * asks for the write-settings grant, or requests contacts permissions first. The player singleton
 * is released in onDestroy.
 */
package com.eldarix.audio.ui.activity.edit;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v2.CustomDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayInterface;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.player.TimeUtil;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.PhoneConstantBean;
import com.eldarix.audio.ui.adapter.RangingToneAdapter;
import com.eldarix.audio.ui.customerview.ConstantRangingDialog;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.ConstantsUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RangingToneSetActivity extends BaseActivity<EmptyViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.tv_file_name)
    TextView mFileNameTv;

    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;

    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;

    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;

    @BindView(R.id.rv_ranging)
    RecyclerView mRangingRv;

    /**
     * Audio file path injected from the intent extra "path". It must be non-null before initView,
     * because new File(null) throws a NullPointerException.
     */
    String path;

    private RangingToneAdapter rangingToneAdapter;
    private CustomDialog mPermissionDialog;
    private ConstantRangingDialog constantRangingDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_ranging_set;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mFileNameTv.setText(new File(path).getName());
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.audio_rangring));

        // List order fixes what each position does: onClick treats 0 as ringtone, 1 as alarm and 2
        // as the contacts dialog, so reordering here changes which action each row triggers.
        List<String> list = new ArrayList<>();

        list.add(getResString(R.string.audio_call));

        list.add(getResString(R.string.audio_arlm));

        list.add(getResString(R.string.audio_man));
        // showConstantDialog replaces this instance with one that carries the contacts and the
        // path.
        constantRangingDialog = new ConstantRangingDialog(this);
        rangingToneAdapter = new RangingToneAdapter(list, this);

        mRangingRv.setLayoutManager(new LinearLayoutManager(this));
        mRangingRv.setAdapter(rangingToneAdapter);

        rangingToneAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter keeps the selected position; nothing is applied until the set view
                // is tapped.
                rangingToneAdapter.setSelect(position);
            }
        });

        // The duration sets the seek bar's max and the total-time label; playing later reports
        // positions in the same unit, so setProgress(time) lines up with this max.
        long audioDuration = MediaPlayManager.getInstance().getAudioDuration(path);
        mPlaySeekbar.setMax((int) audioDuration);
        mDurationTv.setText(TimeUtil.getTimeString((int) audioDuration));
        MediaPlayManager.getInstance().setPlayAudio(path);
        // These callbacks keep the checkbox in step with the player: at the end, progress and time
        // reset to zero and the box is unchecked; a pause unchecks it and a restart checks it.
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playing(int time, int duration) {
                mMomentTv.setText(TimeUtil.getTimeString(time));
                mPlaySeekbar.setProgress(time);
            }

            @Override
            public void playEnd(int time, int duration) {
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int time, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int time, int duration) {
                playCheck.setChecked(true);
            }

            @Override
            public void playStart(int time, int duration) {

            }
        });

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so checked means the user
                // asked to resume playback.
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            }
        });
    }

    @OnClick({R.id.ll_set, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_set:
                // Selections other than 0, 1 and 2 fall to the default branch and do nothing.
                int select = rangingToneAdapter.getSelect();
                switch (select) {
                    case 0:
                    case 1:
                        // Changing the default ringtone or alarm needs the WRITE_SETTINGS grant,
                        // which canWrite reports. Without it the user is sent to the grant dialog
                        // and must tap set again afterwards.
                        if (Settings.System.canWrite(this)) {
                            setRangRing(select);
                        } else {
                            showPermissionDialog(getResString(R.string.rangtong_quanxian));
                        }
                        break;
                    case 2:
                        showConstantDialog();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setRangRing(int select) {
        // The file URI is built straight from path. Select 0 sets the default ringtone and any
        // other value sets the default alarm, though only 1 reaches here besides 0.
        Uri uri = Uri.fromFile(new File(path));
        if (select == 0) {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
        }
        ToastUtils.showToast(getResString(R.string.set_ok));
    }


    private void showConstantDialog() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions' request emits one boolean, which is true only when both contacts
        // permissions are granted.
        rxPermissions.request(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)
                .subscribe(granted -> {
                    if (granted) {
                        // Each grant reads the contacts again and builds a new dialog, so later
                        // changes to the contacts are picked up.
                        List<PhoneConstantBean> phoneConstant = ConstantsUtils.getPhoneConstant(this);
                        constantRangingDialog = new ConstantRangingDialog(this, phoneConstant, path);
                        constantRangingDialog.show();
                    } else {
                        ToastUtils.showToast(getResString(R.string.rangtong_quanxian_error));
                    }
                });
    }


    private void requestWriteSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + AppInfoUtils.getAppPackage()));
        // Request code 122 is the one onActivityResult matches.
        startActivityForResult(intent, 122);
    }

    private void showPermissionDialog(String content) {
        // mPermissionDialog is assigned when show returns, before any tap on the go button can
        // call doDismiss on it.
        mPermissionDialog = CustomDialog.show(this, R.layout.dialog_permission, (dialog, v) -> {
            TextView mContentTv = v.findViewById(R.id.tv_dialog_msg);
            mContentTv.setText(content);
            v.findViewById(R.id.tv_go).setOnClickListener(view -> {
                requestWriteSettings();
                mPermissionDialog.doDismiss();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; the grant is tested again through canWrite, and success
        // only shows a toast without applying the selection.
        if (requestCode == 122) {
            if (Settings.System.canWrite(this)) {
                ToastUtils.showToast(getResString(R.string.shouquan_ok));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player is a shared singleton, so it is released here, before the base class tears
        // down the activity.
        MediaPlayManager.getInstance().release();
        super.onDestroy();
    }

}
