/*
 * Builds the main home screen. initData fills three four-column grids (audio edits, video edits
 * and a further tool set) from MediaEditBean lists, each entry holding an icon, an edit type code
 * and a label. A tap on an item's root_edit child asks for storage permissions, then switches on
 * that item's code to a JumpUtils destination; some codes ask for microphone or camera permissions
 * before opening. onClick handles four standalone entries the same way. showAd loads and renders a
 * banner express ad, and onDestroy drops its reference.
 */
package com.eldarix.audio.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseFragment;
import com.eldarix.audio.bean.MediaEditBean;
import com.eldarix.audio.ui.adapter.MediaMoreEditAdapter;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<EmptyViewModel> {
    /**
     * Storage permissions requested before any file-based edit or tool opens.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Microphone only; recording features ask for it separately from storage.
     */
    String[] permissionsRecord = new String[]{
            Manifest.permission.RECORD_AUDIO};
    /**
     * Set by HomeFragment_ViewBinding and nulled again in its unbind, so these are null after
     * unbinding.
     */
    @BindView(R.id.rv_audio_home)
    RecyclerView mAudioEditRecycleView;
    @BindView(R.id.rv_video_home)
    RecyclerView mVideoEditRecycleView;
    @BindView(R.id.rv_super_home)
    RecyclerView mSuperEditRecycleView;
    /**
     * One adapter per grid; each click lambda reads its own adapter's data to find the tapped
     * item's edit type.
     */
    private MediaMoreEditAdapter mMoreAudioEditAdapter, mMoreVideoEditAdapter, mSuperEditAdapter;

    @Override
    protected int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {
        // List order is display order, filling rows of four left to right: these eight entries
        // make two full rows.
        List<MediaEditBean> datas = new ArrayList<>();
        datas.add(new MediaEditBean(R.drawable.ic_scissors, 10003, getString(R.string.menu_cut)));
        datas.add(new MediaEditBean(R.drawable.ic_mix, 10004, getString(R.string.menu_mix)));
        datas.add(new MediaEditBean(R.drawable.ic_change, 10011, getString(R.string.huawei_audio)));
        datas.add(new MediaEditBean(R.drawable.ic_vol, 10009, getString(R.string.menu_audio_vol)));
        datas.add(new MediaEditBean(R.drawable.ic_change_voice, 10010, getString(R.string.menu_audio_change)));
        datas.add(new MediaEditBean(R.drawable.ic_agora, 10016, getString(R.string.menu_audio_space)));
        datas.add(new MediaEditBean(R.drawable.ic_text_to_audio, 10014, getString(R.string.text_to_audio)));
        // 10006 opens the more-edit screen instead of a file picker.
        datas.add(new MediaEditBean(R.drawable.ic_menu_more, 10006, getString(R.string.menu_more)));
        mMoreAudioEditAdapter = new MediaMoreEditAdapter(getActivity(), datas, R.layout.item_media_edit);
        mAudioEditRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAudioEditRecycleView.setAdapter(mMoreAudioEditAdapter);
        // Only taps on the item's root_edit child act; taps on other child views of the item are
        // ignored.
        mMoreAudioEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.root_edit) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                // Every audio entry needs storage first, including text-to-audio and the more-edit
                // screen.
                rxPermissions.request(permissions)
                        .subscribe(granted -> {
                            if (granted) {
                                // The item is looked up by the captured position when the
                                // permission result arrives, not at tap time; the switch has no
                                // default, so an unknown code does nothing.
                                switch (mMoreAudioEditAdapter.getData().get(position).getEditType()) {
                                    case 10003://音频裁剪
                                        // Each picker call passes the item's own code along with
                                        // the prompt text.
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10003);
                                        break;
                                    case 10004://音频混音
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10004);
                                        break;
                                    case 10009:///音频音量调节
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10009);
                                        break;
                                    case 10010://音频变声
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10010);
                                        break;
                                    case 10016://音频加空间混响
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10016);
                                        break;
                                    case 10011://华为格式转换
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10011);

                                        break;
                                    case 10006:///更多音频编辑
                                        JumpUtils.goMoreEdit(10006);
                                        break;
                                    case 10014://文字转音频
                                        JumpUtils.goTextToAudio();
                                        break;
                                }

                            } else {
                                // Refusing storage shows the same lose_cunchu message in all three
                                // grids and in onClick.
                                ToastUtils.showToast(getString(R.string.lose_cunchu));
                            }
                        });


            }

        });
        // Four video entries fill a single row; 20010 opens the more-edit screen instead of a
        // picker.
        List<MediaEditBean> videos = new ArrayList<>();
        videos.add(new MediaEditBean(R.drawable.ic_scissors_yellow, 20007, getString(R.string.menu_cut)));
        videos.add(new MediaEditBean(R.drawable.ic_forward, 20008, getString(R.string.menu_speed)));
        videos.add(new MediaEditBean(R.drawable.ic_file_gif, 20009, getString(R.string.menu_gif)));
        videos.add(new MediaEditBean(R.drawable.ic_menu_more_yellow, 20010, getString(R.string.menu_more)));
        mMoreVideoEditAdapter = new MediaMoreEditAdapter(getActivity(), videos, R.layout.item_media_edit);
        mVideoEditRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mVideoEditRecycleView.setAdapter(mMoreVideoEditAdapter);
        mMoreVideoEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.root_edit) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(permissions)
                        .subscribe(granted -> {
                            if (granted) {
                                switch (mMoreVideoEditAdapter.getData().get(position).getEditType()) {
                                    case 20007://视频裁剪
                                        // Cutting uses the select_video_cut prompt, while speed
                                        // and GIF use select_video_edit.
                                        JumpUtils.goVideoFileSelect(getString(R.string.select_video_cut), 20007);
                                        break;
                                    case 20008://视频变速
                                        JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 20008);
                                        break;
                                    case 20009://视频转gif
                                        JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 20009);
                                        break;
                                    case 20010://视频更多剪辑
                                        JumpUtils.goMoreEdit(20010);
                                        break;
                                }

                            } else {
                                ToastUtils.showToast(getString(R.string.lose_cunchu));
                            }
                        });


            }

        });

        // Seven entries give one full row and a second row of three.
        List<MediaEditBean> supers = new ArrayList<>();
        supers.add(new MediaEditBean(R.drawable.ic_d3, 30008, getString(R.string.huawei_3d_music)));
        supers.add(new MediaEditBean(R.drawable.ic_video_huawei, 30007, getString(R.string.huawei_video)));
        supers.add(new MediaEditBean(R.drawable.ic_menu_record_screen, 30005, getString(R.string.menu_record_screen)));
        supers.add(new MediaEditBean(R.drawable.ic_equalizer, 30001, getString(R.string.menu_equalizer)));
        supers.add(new MediaEditBean(R.drawable.ic_sound_effect, 30003, getString(R.string.menu_effect)));
        supers.add(new MediaEditBean(R.drawable.ic_sleep, 30002, getString(R.string.menu_sleep)));
        supers.add(new MediaEditBean(R.drawable.ic_dance, 30006, getString(R.string.menu_record_video)));

        mSuperEditAdapter = new MediaMoreEditAdapter(getActivity(), supers, R.layout.item_media_edit);
        mSuperEditRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mSuperEditRecycleView.setAdapter(mSuperEditAdapter);
        mSuperEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.root_edit) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(permissions)
                        .subscribe(granted -> {
                            if (granted) {
                                // Several cases chain a second request inside the first result;
                                // screen recording, for example, asks for storage and then the
                                // microphone. A refusal at the second step shows a recording or
                                // camera message instead of lose_cunchu.
                                switch (mSuperEditAdapter.getData().get(position).getEditType()) {
                                    case 30007://华为视频剪辑
                                        // Requests the storage set a second time; if this result
                                        // is false, lose_camera is shown and the picker does not
                                        // open.
                                        rxPermissions.request(permissions).subscribe(granted1 -> {
                                            if (granted1) {
                                                JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 30007);

                                            } else {
                                                ToastUtils.showToast(getString(R.string.lose_camera));
                                            }
                                        });

                                        break;
                                    case 30008://华为3D音乐
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 30008);

                                        break;
                                    case 30005://录屏
                                        // Screen recording from the grid needs the microphone on
                                        // top of storage.
                                        rxPermissions.request(permissionsRecord).subscribe(granted1 -> {
                                            if (granted1) {
                                                JumpUtils.goScreenRecord();
                                            } else {
                                                ToastUtils.showToast(getString(R.string.lose_record));
                                            }
                                        });
                                        break;
                                    case 30006://相机录视频
                                        // Camera recording asks for microphone, camera and write
                                        // storage together; all three must be granted to open it.
                                        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted1 -> {
                                            if (granted1) {
                                                JumpUtils.goRecordVideo();

                                            } else {
                                                ToastUtils.showToast(getString(R.string.lose_camera));
                                            }
                                        });
                                        break;
                                    case 30001://均衡器
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 30001);

                                        break;
                                    case 30003://音效
                                        JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 30003);
                                        break;
                                    case 30002://睡眠声音
                                        // Sleep recording also needs the microphone and shows the
                                        // same lose_record message as screen recording.
                                        rxPermissions.request(permissionsRecord).subscribe(granted1 -> {
                                            if (granted1) {
                                                JumpUtils.goSleepRecord();
                                            } else {
                                                ToastUtils.showToast(getString(R.string.lose_record));
                                            }
                                        });
                                        break;

                                }

                            } else {
                                ToastUtils.showToast(getString(R.string.lose_cunchu));
                            }
                        });


            }

        });
    }
    /**
     * Set by showAd; ttNativeExpressAd keeps the first loaded banner so onDestroy can drop it.
     */
    TTAdNative mTTAdNative;
    TTNativeExpressAd ttNativeExpressAd;
    /**
     * The four ids are wired in HomeFragment_ViewBinding; each tap creates a new RxPermissions for
     * the host activity.
     */
    @OnClick({R.id.ll_audio_noise, R.id.ll_get_audio, R.id.rl_record_screen, R.id.rl_text_to_audio})
    public void onClick(View v) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // This screen-recording entry asks only for the microphone and returns early, skipping the
        // storage request the other three entries make.
        if (v.getId() == R.id.rl_record_screen) {
            rxPermissions.request(permissionsRecord).subscribe(granted -> {
                if (granted) {
                    JumpUtils.goScreenRecord();
                } else {
                    ToastUtils.showToast(getString(R.string.lose_record));
                }
            });
            return;
        }
        rxPermissions.request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        switch (v.getId()) {
                            case R.id.ll_audio_noise://音频去噪
                                JumpUtils.goAudioNoise();
                                break;
                            case R.id.ll_get_audio://视频获取音频
                                // Passes 10001, the same code AudioHomeFragment's tv_get_video
                                // sends to the video picker.
                                JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 10001);
                                break;
                            case R.id.rl_text_to_audio://文字转音频
                                JumpUtils.goTextToAudio();
                                break;
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.lose_cunchu));
                    }
                });
    }
    /**
     * Requests one banner express ad, accepted at 600 by 90, from the ad SDK. Results arrive
     * through the listener, and only the first ad in the returned list is kept and rendered.
     */
    private void showAd() {
        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600,90)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.d("onError"+message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves nothing to show, so ttNativeExpressAd keeps its
                // previous value.
                if (ads == null || ads.size() == 0){
                   return;
                }

                ttNativeExpressAd = ads.get(0);
                // 30 * 1000 is 30000 milliseconds, the slide interval set for the banner.
                ttNativeExpressAd.setSlideIntervalTime(30 * 1000);
                ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.d("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.d("onAdShow");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtils.d("onRenderFail"+"->"+msg);

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtils.d("onRenderSuccess");
                    }
                });

                //需要调用render()方法去渲染模板广告

                ttNativeExpressAd.render();

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only drops the fragment's reference to the ad; no other ad cleanup happens here.
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd = null;
        }
    }


}
