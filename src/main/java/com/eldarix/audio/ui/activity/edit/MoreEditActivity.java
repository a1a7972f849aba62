/*
 * Shows a list of extra edit actions and sends the user to the matching screen when one is tapped.
 * The injected type value picks the list: 10006 gives five entries with codes 10007, 10008, 10015,
 * 10005 and 10013, and any other value gives five entries with codes 20011 to 20015. The item
 * click handler reads each entry's code back. Code 10015 first asks for the record-audio
 * permission, and every other listed code opens an audio or video file picker with that same code
 * passed on.
 */
package com.eldarix.audio.ui.activity.edit;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.bean.MediaEditBean;
import com.eldarix.audio.ui.adapter.MediaMoreEditAdapter;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多编辑页面
 */
public class MoreEditActivity extends BaseActivity<EmptyViewModel> {

    /**
     * Built in initData; the click handler reads entries back from its data by position.
     */
    private MediaMoreEditAdapter mMoreEditAdapter;
    /**
     * Filled from the intent's "type" extra by the route injector in this package. Without the
     * extra it stays 0, which selects the second list.
     */
    int type;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_more)
    RecyclerView moreEditRecycle;
    /**
     * Permissions requested before opening the recorder; RECORD_AUDIO is the only one.
     */
    String[] permissionsRecord = {
            Manifest.permission.RECORD_AUDIO
    };
    @Override
    protected void initViewModel() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_more_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses mTitleTv, so the view must already be bound when this runs.
        mTitleTv.setText(getResString(R.string.more_edit));
    }

    @Override
    protected void initData() {
        List<MediaEditBean> beans = new ArrayList<>();
        // Only an exact match on 10006 gives the first list; for example, type 0 and type 10005
        // both give the 20011 to 20015 entries.
        if (type == 10006) {
            MediaEditBean audioSpeed = new MediaEditBean(R.drawable.ic_speed, 10007, getResString(R.string.menu_audio_speed));
            beans.add(audioSpeed);
            MediaEditBean audioConcat = new MediaEditBean(R.drawable.ic_concat, 10008, getResString(R.string.menu_audio_concat));
            beans.add(audioConcat);
            MediaEditBean audioRecord = new MediaEditBean(R.drawable.ic_record, 10015, getResString(R.string.audio_record));
            beans.add(audioRecord);
            MediaEditBean audioTypeChange = new MediaEditBean(R.drawable.ic_audio_type, 10005, getResString(R.string.menu_audio_change_type));
            beans.add(audioTypeChange);
            MediaEditBean mediaReverse = new MediaEditBean(R.drawable.ic_reverse, 10013, getResString(R.string.menu_audio_reverse));
            beans.add(mediaReverse);
        } else {
            MediaEditBean videoImages = new MediaEditBean(R.drawable.ic_video_image, 20011, getResString(R.string.menu_video_image));
            beans.add(videoImages);
            MediaEditBean videoWaterMark = new MediaEditBean(R.drawable.ic_water_mark, 20012, getResString(R.string.menu_video_watermark));
            beans.add(videoWaterMark);
            MediaEditBean videoTypeChange = new MediaEditBean(R.drawable.ic_video_type, 20013, getResString(R.string.menu_video_change_type));
            beans.add(videoTypeChange);
            MediaEditBean videoAddVideo = new MediaEditBean(R.drawable.ic_add_music, 20014, getResString(R.string.menu_video_add_img));
            beans.add(videoAddVideo);
            MediaEditBean videoReverse = new MediaEditBean(R.drawable.ic_reverse, 20015, getResString(R.string.menu_video_reverse));
            beans.add(videoReverse);
        }
        // Entries appear in the order they were added above.
        mMoreEditAdapter = new MediaMoreEditAdapter(this, beans, R.layout.item_media_edit_horizontal);
        moreEditRecycle.setLayoutManager(new LinearLayoutManager(this));
        moreEditRecycle.setAdapter(mMoreEditAdapter);
        // One RxPermissions instance is created per initData call and captured by the click
        // listener below.
        RxPermissions rxPermissions = new RxPermissions(this);
        mMoreEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the child with id root_edit act; taps on other child views of an
                // item are ignored.
                if (view.getId() == R.id.root_edit) {
                    // The code stored in the tapped bean decides the target; a code not listed
                    // below does nothing.
                    switch (mMoreEditAdapter.getData().get(position).getEditType()) {
                        case 10015:
                            // The request emits true only when every listed permission is granted,
                            // so a denial shows a toast instead of opening the recorder.
                            rxPermissions.request(permissionsRecord)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            JumpUtils.goRecordAudio();
                                        } else {
                                            ToastUtils.showToast(MoreEditActivity.this.getString(R.string.lose_cunchu));
                                        }
                                    });
                            break;
                        case 10005:
                            // The entry's own code goes to the file picker along with the prompt
                            // text, so the picker receives the edit type chosen here.
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_edit), 10005);
                            break;
                        case 10007:
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_edit), 10007);
                            break;
                        case 10008:
                            // Concatenation uses a different prompt text from the other audio
                            // actions.
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_concat), 10008);
                            break;
                        case 10013:
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_edit), 10013);
                            break;
                        case 20011:
                            // Every video action uses the same prompt text and differs only in the
                            // code passed on.
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20011);
                            break;
                        case 20012:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20012);
                            break;
                        case 20013:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20013);
                            break;
                        case 20014:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20014);
                            break;
                        case 20015:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20015);
                            break;
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        // Only the back button is routed here; it closes this screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
