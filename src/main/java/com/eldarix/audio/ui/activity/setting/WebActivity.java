/*
 * Shows one agreement or policy page in a WebView, chosen by the type value that the ARouter
 * injector copies in from the intent. initView reads the company value from the app's metadata.
 * initData then configures the WebView, whose JavaScript bridge is handed that company value, so
 * initView must run first. It loads either a remote page, where the locale's country decides the
 * title and, for the privacy page, the version, or a bundled asset page. The back button closes
 * the activity.
 */
package com.eldarix.audio.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.Constant;

public class WebActivity extends BaseActivity<EmptyViewModel> {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.tv_title)
    TextView title;
    private String company;
    /**
     * Compared against Constant's protocol codes to pick the page; filled from the intent extra by
     * the injector.
     */
    int type;

    boolean isShowComfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Kept for initWebview, which passes it to the JavaScript bridge.
        company = AppInfoUtils.metadata("COMPANY");

    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {
        initWebview();
        // Country code of the current locale, such as CN, decides whether a title is set and, for
        // the privacy policy, which of two pages is loaded.
        String currentCountry = getResources().getConfiguration().locale.getCountry();
        // A type matching none of the four codes loads nothing and leaves the title unchanged.
        if (type == Constant.USER_PROTOCOL) {
            //用户协议
            if (currentCountry.equals("CN")) {
                webview.loadUrl("https://app.sample-api.example/ins_audio_user.html");
                // Only the CN branch sets a title; in other countries the same page loads with the
                // title view left unchanged.
                title.setText("用户协议");
            }
            else
                webview.loadUrl("https://app.sample-api.example/ins_audio_user.html");
        } else if (type == Constant.PRIVACY_PROTOCOL) {
            //隐私政策
            if (currentCountry.equals("CN")) {
                title.setText("隐私政策");
                webview.loadUrl("https://app.sample-api.example/ins_audio_yinsi.html");
            }
            else
                webview.loadUrl("https://app.sample-api.example/ins_audio_yinsi_en.html");
        } else if (type == Constant.PAY_AUTO) {
            // Both payment agreements load from the app's bundled assets and set their title
            // whatever the country.
            title.setText("自动续费服务协议");
            webview.loadUrl("file:///android_asset/autopay.html");
        } else if (type == Constant.PAY) {
            title.setText("付费用户会员服务协议");
            webview.loadUrl("file:///android_asset/pay.html");
        }
    }


    /**
     * Bound to the back button together with the no-argument handler below; the binding calls both
     * on one click.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    void initWebview() {
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings webSettings = webview.getSettings();
        // JavaScript must be on for pages to call the LocationObject bridge registered next.
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach this object as the global LocationObject and read the app name and
        // company through its annotated getters.
        webview.addJavascriptInterface(new JsInterface(this, AppInfoUtils.getAppName(), company), "LocationObject");

        // Wide viewport with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Cached copies are used whenever present, even if stale, so a changed page may not appear
        // until the cache is cleared.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every link is loaded inside this same WebView instead of being handed to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    /**
     * Object exposed to page scripts; only its methods marked JavascriptInterface can be called
     * from JavaScript.
     */
    public static class JsInterface {
        private Context mContext;

        public JsInterface(Context context, String appName, String companyName) {
            mContext = context;
            this.appName = appName;
            this.companyName = companyName;
        }

        private String appName;

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        private String companyName;

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

    }


}
