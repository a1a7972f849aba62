/*
 * Backs the audio editing screen: it loads waveform samples into waveLiveData, starts noise
 * reduction through the AudioEditManager singleton, and runs a rewarded video ad whose outcome is
 * posted to adLiveData. Building the view model also initializes the PlayerUtilNew singleton. The
 * ad flow is a chain of SDK callbacks: it loads the ad, attaches an interaction listener, shows
 * the ad once it is cached, and then reports the result.
 */
package com.eldarix.audio.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.AudioEditManager;
import com.eldarix.audio.audio.player.PlayerUtilNew;
import com.eldarix.audio.base.BaseViewModel;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.NetworkUtil;
import com.eldarix.audio.utils.ToastUtils;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;

import java.util.List;

public class AudioEditViewModel extends BaseViewModel {
    /**
     * 编辑弹窗数据
     */
    public final MutableLiveData<Boolean> editDialogLiveData = new MutableLiveData<>();
    /**
     * 波形图数据
     */
    public final MutableLiveData<List<Float>> waveLiveData = new MutableLiveData<>();
    /**
     * 降噪波形图数据
     */
    public final MutableLiveData<List<Float>> waveNoiseLiveData = new MutableLiveData<>();

    /**
     * Ad outcome: true after a reward callback, or after a load error while the network is
     * available. False after a video playback error. When loading fails offline, only a toast is
     * shown and nothing is posted.
     */
    public final MutableLiveData<Boolean> adLiveData = new MutableLiveData<>();

    public AudioEditViewModel(Application application) {
        super(application);
        PlayerUtilNew.getInstance().init();
    }

    /**
     * Reads the waveform on the caller's thread and posts it; postValue allows this to run off the
     * main thread. Any exception is printed and swallowed, so waveLiveData keeps its previous
     * value.
     */
    public void initWaveData(String path) {
            try {
                waveLiveData.postValue(AudioEditManager.getInstance().getAudioWave(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Starts noise reduction from sourcePath into outPath with the fixed argument 3. Progress and
     * completion reach the caller only through the listener; this method posts to no LiveData.
     */
    public void initNoiseWaveData(String sourcePath, String outPath, OnAudioEditProgressListener onAudioEditProgressListener) {
        AudioEditManager.getInstance().noiseAudio(sourcePath, 3, outPath, onAudioEditProgressListener);
    }

    public void showAd(Activity activity) {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Single-element arrays let the anonymous listeners below write these locals, which Java
        // requires to be effectively final.
        final TTRewardVideoAd[] rewardVideoAd = {null};
        final boolean[] isLoaded = {false};

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        LogUtils.d("Callback --> width: " + w + ", " + h);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID") //广告位id
                .setExpressViewAcceptedSize(w, h)
                .setUserID("tag144523")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.d("Callback --> onError: " + code + ", " + message);
                // With a working network, a load failure posts true, the same value a reward
                // posts. Offline, only the network error toast appears.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    adLiveData.postValue(true);
                } else {
                    ToastUtils.showToast(activity.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                // The ad is kept so the no-argument cached callback can show it. The interaction
                // listener is attached here, before any show, so reward and playback-error events
                // reach adLiveData.
                rewardVideoAd[0] = ad;
                rewardVideoAd[0].setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtils.d("视频广告展示回调");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.d("广告的下载bar点击回调");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtils.d("视频广告关闭回调");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.d("视频播放完成回调");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtils.d("视频广告播放错误回调");
                        adLiveData.postValue(false);
                    }

                    // Posts true on every verify callback, without checking rewardVerify or
                    // errorCode.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogUtils.d("奖励一次");
                        adLiveData.postValue(true);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtils.d("视频广告跳过回调");
                    }
                });


            }

            @Override
            public void onRewardVideoCached() {
                isLoaded[0] = true;

                // Shows the ad stored by onRewardVideoAdLoad and then clears the reference, so a
                // repeat of this callback shows nothing.
                if (rewardVideoAd[0] != null) {
                    rewardVideoAd[0].showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    rewardVideoAd[0] = null;
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // This overload shows the ad it is handed and neither reads nor clears the stored
                // reference.
                isLoaded[0] = true;
                ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

            }
        });
    }

}
