/*
 * Account tests run against a local BackendServer. Each test starts its own server and picks a new
 * phone number. Most jobs drive the real screens. They open MainActivity on its Wo tab, follow
 * each started intent with open(), type into fields and tap. Each tap pumps the main looper, and
 * waitUntil polls for network replies. Preconditions such as an existing account are set up
 * outside the UI. register and serverLogin call the HTTP service with the same encoded request
 * bodies, and login goes through LoginViewModel. Results are checked in stored app state
 * (APPConfig, SPUtils), in toasts and dialogs, and on the server via serverLogin and
 * backend.orders.
 */
package com.eldarix.audio.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.APPConfig;
import com.eldarix.audio.MainActivity;
import com.eldarix.audio.R;
import com.eldarix.audio.net.AesReq;
import com.eldarix.audio.net.HttpApiService;
import com.eldarix.audio.net.HttpUtils;
import com.eldarix.audio.net.TestBackend;
import com.eldarix.audio.net.req.LoginReq;
import com.eldarix.audio.net.req.RegisterReq;
import com.eldarix.audio.ui.activity.setting.AboutActivity;
import com.eldarix.audio.ui.activity.setting.PayActivity;
import com.eldarix.audio.ui.activity.setting.ServiceActivity;
import com.eldarix.audio.ui.activity.setting.WebActivity;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;
import com.eldarix.audio.utils.Des3Util;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.wxapi.WXPayEntryActivity;
import com.eldarix.backend.BackendServer;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02-J08 against the backend stand-in on loopback, from MainActivity's Wo tab through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A fresh server from TestBackend.start() for each test; j07 reads and changes its order
     * records directly.
     */
    private BackendServer backend;
    private String phone;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        // The format adds "139" to eight zero-padded digits from 0 to 99999999, so the number is
        // always 11 digits: 42 gives 13900000042.
        phone = String.format("139%08d", new Random().nextInt(100000000)); // a new account each test
    }

    // ---- jobs ----

    @Test
    public void j03RegisterLogsIn() {
        LoginThirdActivity login = openLoginFromWo();
        ((android.widget.CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // The agreement box is ticked first; without it the register tap starts no screen (see
        // loginNeedsAgreementAndPhoneFormat).
        click(login.findViewById(R.id.tv_registered));
        RegisteredActivity reg = open(RegisteredActivity.class);
        type(reg, R.id.et_name, phone);
        type(reg, R.id.et_password, "pass123");
        click(reg.findViewById(R.id.tv_registered));
        // The register screen finishes only after the server reply is handled, so waiting for
        // isFinishing means the account fields are stored.
        waitUntil(reg::isFinishing);
        assertEquals(phone, APPConfig.getUserName());
        assertFalse(APPConfig.getToken().isEmpty());
        assertFalse(APPConfig.isVip());
        // wo() builds a new MainActivity, so the name row is drawn from the stored account rather
        // than an old screen.
        assertEquals(phone, ((TextView) wo().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void j02LoginWrongThenRightPassword() {
        // The account is made over HTTP so that only the login path goes through the UI.
        register(phone, "pass123");
        LoginThirdActivity login = openLoginFromWo();
        ((android.widget.CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, "wrong1");
        click(login.findViewById(R.id.tv_login));
        // The wrong password is refused by the server; the test waits for the error toast, and the
        // token must still be empty.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", APPConfig.getToken());
        type(login, R.id.et_password, "pass123");
        click(login.findViewById(R.id.tv_login));
        waitUntil(login::isFinishing);
        assertEquals(phone, APPConfig.getUserName());
        assertEquals("pass123", APPConfig.getUserPassword());
        // The stored login info must hold the server's login response, which contains
        // accessTokenVO.
        assertTrue(((String) SPUtils.getParam("logininfo", "")).contains("accessTokenVO"));
        assertEquals(phone, ((TextView) wo().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void j04ForgetPasswordWithServerCode() {
        // A verification-code job needs an existing account, registered here with the old
        // password.
        register(phone, "old111");
        LoginThirdActivity login = openLoginFromWo();
        click(login.findViewById(R.id.tv_forget));
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.et_name, phone);
        click(forget.findViewById(R.id.tv_verification));
        // The server logs a message that holds the phone number when it issues the code; the test
        // waits until that log line exists.
        waitUntil(() -> lastLog("Backend", phone) != null);
        // The code is taken as the last six characters of the latest log message for this phone.
        String code = lastLog("Backend", phone).substring(lastLog("Backend", phone).length() - 6);
        type(forget, R.id.et_verification, code);
        type(forget, R.id.et_password, "new222");
        type(forget, R.id.et_password_again, "new222");
        click(forget.findViewById(R.id.tv_forget));
        waitUntil(forget::isFinishing);
        // Server-side check: after the reset the old password fails and the new one works.
        assertFalse(serverLogin(phone, "old111"));
        assertTrue(serverLogin(phone, "new222"));
    }

    @Test
    public void j05LogoutClearsAccount() {
        registerAndLogin();
        MainActivity main = mainOnWo();
        click(main.findViewById(R.id.tv_logout));
        // Logout asks for confirmation; tv_ok on the latest dialog confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertEquals("", APPConfig.getUserName());
        assertEquals("", APPConfig.getToken());
        assertEquals("", SPUtils.getParam("logininfo", ""));
        // After logout the app starts the login screen, which is the next started intent.
        assertEquals(LoginThirdActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void j06DestroyAccountWithSmsCode() {
        registerAndLogin();
        click(mainOnWo().findViewById(R.id.ll_mine_service));
        ServiceActivity service = open(ServiceActivity.class);
        click(service.findViewById(R.id.ll_destroy_user));
        // The first confirm dialog allows going on to the destroy screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        DestroyUserActivity destroy = open(DestroyUserActivity.class);
        click(destroy.findViewById(R.id.tv_verification));
        // The destroy button is awaited as clickable before the code is read, so the SMS request
        // has been sent.
        waitUntil(() -> destroy.findViewById(R.id.tv_destroy_user).isClickable());
        // The SMS code is read from the SMSSDK log tag; its last six characters are the code.
        String log = lastLog("SMSSDK", phone);
        type(destroy, R.id.et_verification, log.substring(log.length() - 6));
        click(destroy.findViewById(R.id.tv_destroy_user));
        // The earlier confirm dialog also had a tv_ok, so the wait also needs isShowing to be sure
        // the new dialog is up.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        waitUntil(destroy::isFinishing);
        assertEquals("", APPConfig.getUserName());
        assertEquals("", APPConfig.getToken());
        assertTrue(service.isFinishing()); // DestoryEvent
        assertEquals(LoginThirdActivity.class.getName(), next().getComponent().getClassName());
        // The server no longer accepts the account's password.
        assertFalse(serverLogin(phone, "pass123"));
    }

    @Test
    public void j07BuyVipOrderStaysUnpaid() throws Exception {
        registerAndLogin();
        click(mainOnWo().findViewById(R.id.ll_mine_vip));
        PayActivity pay = open(PayActivity.class);
        RecyclerView products = pay.findViewById(R.id.recyclerview);
        // The product list loads from the server; the job expects exactly three products before
        // confirming.
        waitUntil(() -> products.getAdapter().getItemCount() == 3);
        click(pay.findViewById(R.id.tv_comfirm));
        waitUntil(() -> "请先安装微信 ".equals(ShadowToast.getTextOfLatestToast())); // no WeChat on this device
        // The confirm tap created one order on the server, keyed by its prepay id.
        Map<String, Integer> orders = backend.orders(phone);
        assertEquals(1, orders.size());
        String prepayId = orders.keySet().iterator().next();
        // The order's status value is 1 after creation and must still be 1 after the WeChat
        // callback.
        assertEquals(Integer.valueOf(1), orders.get(prepayId));

        // WeChat reports back through WXPayEntryActivity; the server still says unpaid, so no VIP.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatPayResult(prepayId)).setup();
        // Moves the looper clock ahead one second so that delayed posts from the callback screen
        // run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(pay::isFinishing);
        // The pay screen closes with the pay_wait toast, and VIP is not granted.
        assertEquals(pay.getString(R.string.pay_wait), ShadowToast.getTextOfLatestToast());
        assertFalse(APPConfig.isVip());
        assertEquals(Integer.valueOf(1), backend.orders(phone).get(prepayId));

        // Only test code pays an order; the next login then carries the VIP time.
        backend.markPaid(prepayId);
        login(phone, "pass123");
        assertTrue(APPConfig.isVip());
    }

    @Test
    public void j08SettingsAndPages() {
        MainActivity main = mainOnWo();
        click(main.findViewById(R.id.ll_mine_about));
        AboutActivity about = open(AboutActivity.class);
        assertEquals("当前版本：1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        click(about.findViewById(R.id.tv_pay_xieyi));
        // Each agreement link opens WebActivity; assertPage checks the loaded URL and, when given,
        // the title text.
        assertPage(open(WebActivity.class), "file:///android_asset/pay.html", "付费用户会员服务协议");
        click(about.findViewById(R.id.tv_auto_pay_xieyi));
        assertPage(open(WebActivity.class), "file:///android_asset/autopay.html", "自动续费服务协议");
        click(main.findViewById(R.id.ll_mine_user_xieyi));
        assertPage(open(WebActivity.class), "https://app.sample-api.example/ins_audio_user.html", null);
        click(main.findViewById(R.id.ll_mine_yinsi));
        // Only part of the privacy page's URL is checked.
        assertTrue(shadowOf((WebView) open(WebActivity.class).findViewById(R.id.webview)).getLastLoadedUrl().contains("ins_audio_yinsi"));

        click(main.findViewById(R.id.ll_mine_service));
        ServiceActivity service = open(ServiceActivity.class);
        click(service.findViewById(R.id.switch_ad)); // ads off: every gate reads it
        // The default passed is true, so reading false shows the switch really wrote the setting.
        assertEquals(false, SPUtils.getParam("isAdOpen", true));
        click(service.findViewById(R.id.ll_kefu));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(service.findViewById(R.id.ll_douyin));
        // The copy button in the dialog puts the account text on the system clipboard, read back
        // below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000000000", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(service.findViewById(R.id.ll_pay_xieyi));
        assertPage(open(WebActivity.class), "file:///android_asset/pay.html", "付费用户会员服务协议");

        click(main.findViewById(R.id.ll_mine_share_app));
        // Share starts from MainActivity, so its shadow holds the chooser; the chooser's inner
        // intent must be ACTION_SEND.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    // ---- rules ----

    @Test
    public void loginNeedsAgreementAndPhoneFormat() {
        LoginThirdActivity login = openLoginFromWo();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, "pass123");
        click(login.findViewById(R.id.tv_login));
        // Without the agreement box ticked, login is refused with a toast before any request.
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        click(login.findViewById(R.id.tv_registered));
        // The register tap is also refused: no activity is started.
        assertNull(next());
        ((android.widget.CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        type(login, R.id.et_name, "14012345678"); // 14x is not accepted by the login screen
        click(login.findViewById(R.id.tv_login));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The rejected number keeps the screen open and stores no token.
        assertFalse(login.isFinishing());
        assertEquals("", APPConfig.getToken());
    }

    @Test
    public void cancelIsRefusedWithoutTheTokenHeader() {
        registerAndLogin();
        // The token is kept so the end of the test can show that login really issued one.
        String token = APPConfig.getToken();
        // Only the stored token is cleared; the account stays logged in otherwise, so the request
        // goes out without the token header.
        SPUtils.setParam("token", "");
        LoginViewModel vm = new LoginViewModel(RuntimeEnvironment.getApplication());
        vm.destroyUser();
        // destroyUser replies asynchronously through loginLiveData; the test waits for any value
        // and then checks its message.
        waitUntil(() -> vm.loginLiveData.getValue() != null);
        assertEquals("请先登录", vm.loginLiveData.getValue().getMessage());
        assertTrue(serverLogin(phone, "pass123")); // the account is still there
        assertNotEquals("", token);
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> cls) {
        // Consumes the next started intent and checks it targets cls. If none was started, intent
        // is null and getComponent throws NullPointerException. The activity is then built with
        // that intent through setup().
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next() {
        // The looper runs first so startActivity calls posted to it have happened.
        // getNextStartedActivity removes the intent it returns, or gives null when none is queued.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static MainActivity mainOnWo() {
        // Each call builds a new MainActivity and switches it to the Wo tab, so its rows reflect
        // the account stored at that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_main_wo));
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Same screen as mainOnWo, named for checks on the Wo page.
     */
    private static Activity wo() {
        return mainOnWo();
    }

    private static LoginThirdActivity openLoginFromWo() {
        click(mainOnWo().findViewById(R.id.tv_name)); // logged out: the name row opens login
        return open(LoginThirdActivity.class);
    }

    /** A tap; then the main looper runs, as on a device (ButterKnife re-enables clicks by a post). */
    private static void click(android.view.View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void assertPage(WebActivity web, String url, String title) {
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // A null title skips the title check for pages whose title isn't fixed.
        if (title != null) {
            assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    /**
     * Scans every log line for the tag and keeps the last one that contains the phone number, so
     * the newest code wins; returns null when none match.
     */
    private static String lastLog(String tag, String phone) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(phone)) {
                found = item.msg;
            }
        }
        return found;
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Up to 200 rounds, each idling the main looper and sleeping 25 ms, so about 5 seconds.
        // The sleep lets background threads finish network work. If the condition is still false
        // after that, the final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Registers through the app's own request (RegisterReq, 3DES), as RegisteredActivity does. */
    private static void register(String phone, String password) {
        RegisterReq req = new RegisterReq();
        req.setPhone(phone);
        req.setPassword(password);
        // The request is JSON-encoded, encrypted with Des3Util and wrapped in AesReq; the call
        // returns the response directly, and its success flag must be true.
        assertTrue(HttpUtils.getService(HttpApiService.class)
                .register(new AesReq(Des3Util.encode(new Gson().toJson(req)))).isDataSuccess());
    }

    private static boolean serverLogin(String phone, String password) {
        // Returns only the server's success flag for the password pair; nothing here writes
        // APPConfig or SPUtils.
        return HttpUtils.getService(HttpApiService.class)
                .login(new AesReq(Des3Util.encode(new Gson().toJson(new LoginReq(phone, password))))).isDataSuccess();
    }

    /** Logs in through LoginViewModel, which stores the account as the login screen does. */
    private static void login(String phone, String password) {
        // A new view model on the test application; the reply arrives through loginLiveData, so
        // the test waits for a value before checking success.
        LoginViewModel vm = new LoginViewModel(RuntimeEnvironment.getApplication());
        vm.login(phone, password);
        waitUntil(() -> vm.loginLiveData.getValue() != null);
        assertTrue(vm.loginLiveData.getValue().isDataSuccess());
    }

    private void registerAndLogin() {
        // pass123 is the password later checks rely on: j06's serverLogin and j07's second login.
        register(phone, "pass123");
        login(phone, "pass123");
    }

    /** The intent WeChat starts <package>.wxapi.WXPayEntryActivity with after a successful payment. */
    private static Intent wechatPayResult(String prepayId) {
        PayResp resp = new PayResp();
        // An errCode of 0 marks the payment as successful to the receiving screen.
        resp.errCode = 0;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        // The PayResp fields are written into the bundle that becomes the intent's extras.
        resp.toBundle(bundle);
        // content, sdkVersion and pkg are also the inputs to the checksum extra, so a change to
        // any of them must go through that call too.
        String content = "weixin://sendresp?appid=" + APPConfig.getWXpayId();
        int sdkVersion = 0x28000000;
        String pkg = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, pkg));
    }
}
