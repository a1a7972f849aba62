/*
 * Shows the purchasable products, creates an order through PayViewModel for the selected one, and
 * hands the server's signed fields to the WeChat SDK to start payment. Product loading fills a
 * list shared with the adapter, and a confirm tap sends that list's selected entry to createOrder.
 * The order reply feeds wxPay, and a payment result starts getOrderStatus, which polls on a worker
 * thread. The poll drives the wait dialog and orderStateLiveData, which either finish the screen
 * or show a message. A PaySuccessEvent takes a separate path: checkVip logs in again with the
 * stored credentials, saves the new session, then closes the screen.
 */
package com.eldarix.audio.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kongzue.dialog.v2.WaitDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.event.PaySuccessEvent;
import com.eldarix.audio.net.AesReq;
import com.eldarix.audio.net.HttpApiService;
import com.eldarix.audio.net.HttpUtils;
import com.eldarix.audio.net.data.ApiResponse;
import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.req.LoginReq;
import com.eldarix.audio.net.res.AesRes;
import com.eldarix.audio.net.res.CreateOrderRes;
import com.eldarix.audio.net.res.LoginRes;
import com.eldarix.audio.net.res.OrderStatus;
import com.eldarix.audio.net.res.ProductRes;
import com.eldarix.audio.ui.adapter.HuaweiPayMsgAdapter;
import com.eldarix.audio.ui.adapter.PayAdapter;
import com.eldarix.audio.ui.viewmodel.PayViewModel;
import com.eldarix.audio.utils.Des3Util;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.PayResult;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.StatusBarUtil;
import com.eldarix.audio.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity<PayViewModel> {

    private static final int TYPE_ALIPAY = 0;
    private static final int TYPE_WXPAY = 1;

    private PayAdapter adapter;
    /**
     * Holds the same list instance that the adapter is given, so the product observer appends into
     * it in place.
     */
    private List<ProductRes.Product> list;
    /**
     * Index into list of the chosen product. It stays 0 until an item is tapped, so the first
     * product is used by default.
     */
    private int selectProduct;

    /**
     * Set from the create-order reply's prepay id and later parsed as a long by getOrderStatus.
     */
    private String orderNo;

    private boolean isWxPay;
    @BindView(R.id.tv_comfirm)
    TextView tvComfirm;
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.tv_phone)
    AppCompatTextView tvPhone;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Loop flag shared between the thread that calls getOrderStatus and the polling worker. The
     * worker clears it to stop polling.
     */
    AtomicBoolean shouldLoading = new AtomicBoolean(true);

    @BindView(R.id.rv_pay_msg)
    RecyclerView mMsgRecycle;
    HuaweiPayMsgAdapter huaweiPayMsgAdapter;

    /**
     * Shown by payEvent and dismissed by checkVip once its login request returns.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_pay;
    }


    @Override
    protected void initData() {
        // Starts the product query, whose answer arrives through queryProductLiveData in
        // initViewModel.
        viewModel.queryProduct();
    }

    @Override
    protected void initViewModel() {
        // Appends the returned products to the shared list and rebinds the adapter. A null
        // response only shows an error toast.
        viewModel.queryProductLiveData.observe(this, productResDataResponse -> {
            if (productResDataResponse != null) {
                List<ProductRes.Product> list = productResDataResponse.getList();
                this.list.addAll(list);
                adapter.setNewData(this.list);
            } else {
                ToastUtils.showToast("获取商品错误");
            }
        });

        // Keeps the prepay id for later status polling before launching WeChat with the signed
        // order fields.
        viewModel.createOrderLiveData.observe(this, createOrderRes -> {
            if (createOrderRes != null) {

                orderNo = createOrderRes.getPrepayId();
                wxPay(createOrderRes);
            } else {
                ToastUtils.showToast("");
            }
        });
        // Parses the raw payment result into a status string. The listed codes each show a
        // matching error toast and stop there.
        viewModel.payResultLiveData.observe(this, data -> {


            PayResult payResult = new PayResult(data);
            payResult.getResult();

            String resultStatus = payResult.getResultStatus();

            if (TextUtils.equals(resultStatus, "4000")) {
                ToastUtils.showToast("订单支付失败");
            } else if (TextUtils.equals(resultStatus, "5000")) {
                ToastUtils.showToast("重复请求");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.showToast("用户取消");
            } else if (TextUtils.equals(resultStatus, "6002")) {
                ToastUtils.showToast("网络错误");
            } else if (TextUtils.equals(resultStatus, "其它")) {
                ToastUtils.showToast("其它支付错误");
            } else {
                // Any status not listed above, including an empty one, starts polling the order by
                // the stored orderNo.
                getOrderStatus(orderNo);

            }
        });

        // Receives the outcomes posted by getOrderStatus: a success closes the screen, a failure
        // shows its message.
        viewModel.orderStateLiveData.observe(this, orderState -> {
            if (orderState.isSuccess()) {
                finish();
            } else {
                ToastUtils.showToast(orderState.getMessage());
            }
        });

        // The polling worker posts true before it starts and false when it stops, so this toggles
        // the wait dialog from the main thread.
        viewModel.dialogLiveData.observe(this, showDialog -> {
            if (showDialog) {
                WaitDialog.show(PayActivity.this,"正在为您开通");
            } else {
                WaitDialog.dismiss();
            }
        });
    }

    @OnClick(R.id.tv_comfirm)
    public void onViewClicked() {
        // With no stored user name the user is sent to phone login and no order is created.
        if (TextUtils.isEmpty(APPConfig.getUserName())) {
            JumpUtils.goPhoneLogin(1);
            return;
        }
        // list.get throws IndexOutOfBoundsException if no products have loaded yet, so the product
        // query must have succeeded first.
        ProductRes.Product product = this.list.get(selectProduct);
        // The order request carries a description of which payment apps are installed, built by
        // getPaydesc.
        viewModel.createOrder(product, "", getPaydesc(), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shown user name each time the screen resumes, so a name set while it was
        // in the background appears.
        if (this.tvPhone != null) {
            this.tvPhone.setText(APPConfig.getUserName());
        }
        // Members are not charged: a VIP user gets a toast and the screen closes as soon as it
        // resumes.
        if (APPConfig.isVip()){
            ToastUtils.showToast("尊贵的会员，您无需付费");
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.isWxPay = true;

        // The list must exist before the adapter is built and before the product observer fires,
        // since both use this instance.
        list = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在为您开通");
        adapter = new PayAdapter(this.list, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        // Records the tapped position for onViewClicked and tells the adapter to mark it as
        // selected.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            selectProduct = position;
            this.adapter.setSelect(position);
        });
        tvPhone.setText(APPConfig.getUserName());

        // Opens phone login immediately if no user name is stored; onResume shows the name after
        // returning.
        if (TextUtils.isEmpty(APPConfig.getUserName())) {
            JumpUtils.goPhoneLogin(1);
        }
        // Switches the user name to the theme colour one second after the view is set up.
        new Handler().postDelayed(() -> tvPhone.setTextColor(getResources().getColor(R.color.yellow_theme)),1000);
        ivBack.setOnClickListener(v->finish());

        // Builds the benefit lines shown in the second list from string resources.
        List<String> strings = new ArrayList<>();
        strings.add(getResString(R.string.vip_msg_0));
        strings.add(getResString(R.string.vip_msg_1));
        strings.add(getResString(R.string.vip_msg_2));
        strings.add(getResString(R.string.vip_msg_4));
        strings.add(getResString(R.string.vip_msg_5));
        huaweiPayMsgAdapter = new HuaweiPayMsgAdapter(strings,this);
        mMsgRecycle.setLayoutManager(new LinearLayoutManager(this));
        mMsgRecycle.setAdapter(huaweiPayMsgAdapter);
    }

    /**
     * 支付成功后延迟检查会员状态
     *
     * @param paySuccessEvent 支付成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEvent(PaySuccessEvent paySuccessEvent) {
        // Shows the progress dialog, then waits one second before checkVip runs the login request.
        if (progressDialog != null) {
            progressDialog.show();
        }
        new Handler().postDelayed(() -> {
            checkVip();
        }, 1000);
    }

    private void checkVip() {

        // Runs on the network executor because the login call is made synchronously.
        AppExecutors.runNetworkIO(() -> {
            String username = APPConfig.getUserName();
            String userpassword = APPConfig.getUserPassword();


            HttpApiService service = HttpUtils.getService(HttpApiService.class);
            // Serializes the stored name and password to JSON with Gson, encodes them with
            // Des3Util, and sends them as the login body.
            DataResponse<AesRes> login = service.
                    login(new AesReq(Des3Util.encode(new Gson().toJson(new LoginReq(username, userpassword)))));
            // The progress dialog is closed on the UI thread whatever the login result is.
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });

            // 0是登录成功
            if (login.getCode() == 0) {
                // 解密
                String result = Des3Util.decode(login.getData().getEncryptStr());
                // The decoded payload is stored raw under logininfo, and its token is stored
                // separately under token.
                LoginRes res = new Gson().fromJson(result, LoginRes.class);
                //保存登录信息
                SPUtils.setParam("logininfo", result);
                SPUtils.setParam("token", res.getAccessTokenVO().getToken());
                // Both branches close the screen. They differ only in the toast, which depends on
                // whether APPConfig reports VIP after the new session is saved.
                if (APPConfig.isVip()) {
                    this.runOnUiThread(() -> {
                        ToastUtils.showToast(getResString(R.string.pay_ok));
                        finish();
                    });
                } else {
                    this.runOnUiThread(() -> {
                        ToastUtils.showToast(getResString(R.string.pay_wait));
                        finish();
                    });
                }
            } else {
                // A non-zero login code closes the screen without a toast.
                this.finish();
            }
        });

    }

    /**
     * 调起微信支付
     *
     * @param createOrderRes
     */
    private void wxPay(CreateOrderRes createOrderRes) {
        // WeChat is detected by its package name. Without it only a toast is shown and nothing is
        // sent.
        if (!checkApkExist("com.tencent.mm")) {
            ToastUtils.showToast("请先安装微信 ");
        } else {
            // The pay request is built and sent on the network executor, and it reads the selected
            // product from the shared list.
            AppExecutors.runNetworkIO(() -> {

                ProductRes.Product product = this.list.get(selectProduct);
                // The SDK client is created with the app's WeChat id. The PayReq fields come
                // verbatim from the server's create-order reply.
                IWXAPI api = WXAPIFactory.createWXAPI(this, APPConfig.getWXpayId());

                PayReq request = new PayReq();
                request.appId = createOrderRes.getAppId();
                request.partnerId = createOrderRes.getPartnerId();
                request.prepayId = createOrderRes.getPrepayId();
                request.packageValue = createOrderRes.getPackageValue();
                request.nonceStr = createOrderRes.getNonceStr();
                // The SDK expects the timestamp as a string, so the numeric value is converted.
                request.timeStamp = String.valueOf(createOrderRes.getTimestamp());
                request.sign = createOrderRes.getSign();
                // extData is the product name, price and description joined with no separator.
                request.extData = product.getName() + product.getPrice() + product.getProductDesc();
                // sendReq only reports whether the request was handed to WeChat. The outcome is
                // only logged.
                if (api.sendReq(request)) {
                    LogUtils.d("支付调起");
                } else {
                    LogUtils.d("支付没调起");
                }
            });

        }
    }

    /**
     * Counts status polls that came back in progress. It is reset at the start of every
     * getOrderStatus call.
     */
    private int orderStatusNumbes = 0;

    /**
     * 获取订单状态
     *
     * @param orderId
     */
    private void getOrderStatus(String orderId) {
        // Resets the counter and re-arms the loop flag so a new poll can start after an earlier
        // one stopped.
        orderStatusNumbes = 0;
        shouldLoading.set(true);
        HttpApiService service = HttpUtils.getService(HttpApiService.class);

        // Polls until a status case clears shouldLoading. Only status 1 waits one second between
        // requests.
        AppExecutors.runNetworkIO(() -> {
            viewModel.dialogLiveData.postValue(true);
            while (shouldLoading.get()) {
                // Long.valueOf requires orderId to be a decimal string. Null or non-numeric text
                // throws NumberFormatException on the worker.
                DataResponse<OrderStatus> orderStatusDataResponse = service.queryOrderStatus(Long.valueOf(orderId));

                // A response that is not successful leaves the flag set, so the loop sends the
                // next request.
                if (orderStatusDataResponse.isSuccess()) {
                    int status = orderStatusDataResponse.getData().getOrder().getStatus();
                    switch (status) {
                        case 1:
                            //进行中
                            try {
                                Thread.sleep(1000);
                                orderStatusNumbes++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The counter rises once per in-progress reply. On the eleventh it is
                            // 11, which is over 10, so polling stops after about eleven seconds.
                            if (orderStatusNumbes > 10) {
                                viewModel.dialogLiveData.postValue(false);
                                shouldLoading.set(false);
                            }
                            break;
                        case 2:
                            //成功
                            shouldLoading.set(false);
                            //重新登录获取token和用户信息
                            String username = APPConfig.getUserName();
                            String userpassword = APPConfig.getUserPassword();
                            // Logs in again with the stored credentials after a successful order.
                            // The response is not read here.
                            service.login(new AesReq(Des3Util.encode(new Gson().toJson(new LoginReq(username, userpassword)))));

                            viewModel.dialogLiveData.postValue(false);

                            break;
                        case 3:
                            //交易退款
                            shouldLoading.set(false);
                            viewModel.dialogLiveData.postValue(false);
                            // Refunded and closed orders stop polling and post a failure, which
                            // orderStateLiveData turns into a toast.
                            viewModel.orderStateLiveData.postValue(ApiResponse.fail("交易已退款"));

                            break;
                        case 4:
                            //交易关闭
                            shouldLoading.set(false);
                            viewModel.dialogLiveData.postValue(false);
                            viewModel.orderStateLiveData.postValue(ApiResponse.fail("交易已关闭"));

                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    /**
     * 支付宝是否已经安装
     *
     * @return
     */
    public boolean hasAliPay() {
        return checkApkExist("com.eg.android.AlipayGphone");
    }

    /**
     * 微信是否已经安装
     *
     * @return
     */
    public boolean hasWeixin() {
        return checkApkExist("com.tencent.mm");
    }


    /**
     * 获取支付参数
     *
     * @return
     */
    private String getPaydesc() {
        // Example: with Alipay installed and WeChat missing, the result is "有支付宝,无微信。".
        StringBuffer payDesc = new StringBuffer();
        if (checkApkExist("com.eg.android.AlipayGphone")) {
            payDesc.append("有支付宝,");
        } else {
            payDesc.append("无支付宝.");
        }

        if (checkApkExist("com.tencent.mm")) {
            payDesc.append("有微信。");
        } else {
            payDesc.append("无微信。");
        }
        return payDesc.toString();
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     * @return
     */
    public boolean checkApkExist(String packageName) {
        // Null or empty package names are reported as not installed, without asking the package
        // manager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }

        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
            // data. A missing package throws NameNotFoundException, which maps to false.
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
