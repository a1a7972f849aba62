/*
 * Loads one banner ad into a given RelativeLayout and reports the result through a
 * BannerLoadListener. The constructor creates the SDK loader for the activity. loadExpressAd
 * requests one ad and renders it; on render success the view is placed at the bottom of the
 * cleared container. Load errors and render failures both call onLoadError, and a dislike choice
 * calls onCloseAd and empties the container. Each load replaces mTTAd, so onDestroy releases only
 * the latest ad.
 */
package com.eldarix.audio.adcontroller.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.adcontroller.BannerLoadListener;
import com.eldarix.audio.adcontroller.config.TTAdManagerHolder;
import com.eldarix.audio.utils.LogUtils;

import java.util.List;

public class BannerAdManager {

    //渲染广告请使用TTAdNative
    private TTAdNative mTTAdNative;
    //模板广告请使用TTNativeExpressAd
    private TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;
    private RelativeLayout mExpressContainer;
    private Activity mContext;
    private TTAdDislike mTTAdDislike;
    /**
     * Set just before render; the render callbacks log the elapsed milliseconds from it.
     */
    private long startTime = 0;

    /**
     * The loader is created even when the SDK has not finished init; this is only logged here.
     */
    public BannerAdManager(Activity mContext, RelativeLayout adContainer) {
        this.mExpressContainer = adContainer;
        this.mContext = mContext;
        initTTSDKConfig();
        if (!AdController.getInstance().isInit()){LogUtils.d("SDK未初始化");}
    }


    /**
     * The banner loader needs an Activity context, and the SDK's permission request is also made
     * here.
     */
    private void initTTSDKConfig() {
        //step2:创建TTAdNative对象,banner广告context传入Activity对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

        //step3:申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
    }

    /**
     * Returns without calling the listener when the SDK is not initialized, so a caller waiting
     * for a callback gets none. The listener may be null, and every callback checks it.
     */
    public void loadExpressAd(String mCodeId, int expressViewWidth, int expressViewHeight, BannerLoadListener bannerLoadListener) {
        if (!AdController.getInstance().isInit()){
            LogUtils.d("SDK未初始化");
            return;
        }
        LogUtils.d("loadExpressAd->"+mCodeId);
        // Clears the previous banner before a new request.
        mExpressContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.d(AdController.TAG,"error"+code+message);
                if (bannerLoadListener != null)
                    bannerLoadListener.onLoadError();
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list returns without notifying the listener.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching the single ad requested.
                mTTAd = ads.get(0);
                // 30 * 1000 ms sets a slide interval of 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd, bannerLoadListener);
                startTime = System.currentTimeMillis();
                mTTAd.render();
                LogUtils.d(AdController.TAG,"load success!");
            }
        });

    }

    private void bindAdListener(TTNativeExpressAd ad, BannerLoadListener bannerLoadListener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure goes to the same onLoadError as a load failure, so callers
                // cannot tell them apart.
                if (bannerLoadListener != null)
                    bannerLoadListener.onLoadError();
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner view wraps its content and sits at the bottom of the container.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mExpressContainer.addView(view, lp);
                if (bannerLoadListener != null)
                    bannerLoadListener.onLoadFinish();
            }
        });
        //dislike设置
        bindDislike(ad, bannerLoadListener);
        // The download listener is attached only to download-type ads; other ads return after the
        // dislike setup.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }


    private void bindDislike(TTNativeExpressAd ad, BannerLoadListener bannerLoadListener) {

        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason calls onCloseAd before the container is emptied.
                if (bannerLoadListener != null)
                    bannerLoadListener.onCloseAd();
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void onDestroy(){
        // Only the most recent ad is destroyed.
        if (mTTAd!=null){
          mTTAd.destroy();
        }
    }

}
