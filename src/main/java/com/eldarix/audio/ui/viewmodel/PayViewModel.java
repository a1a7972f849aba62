/*
 * Runs the product query and order creation on the network executor and hands the decoded results
 * to the UI through LiveData fields. Each reply arrives wrapped in AesRes; its encryptStr is
 * decoded with Des3Util and parsed by Gson into a response type. The order request goes the other
 * way: it is serialized, encoded with Des3Util and wrapped in AesReq. Results are sent with
 * postValue because the work runs off the main thread.
 */
package com.eldarix.audio.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.base.BaseViewModel;
import com.eldarix.audio.net.AesReq;
import com.eldarix.audio.net.HttpApiService;
import com.eldarix.audio.net.HttpUtils;
import com.eldarix.audio.net.data.ApiResponse;
import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.req.CreatrOrderReq;
import com.eldarix.audio.net.res.AesRes;
import com.eldarix.audio.net.res.CreateOrderRes;
import com.eldarix.audio.net.res.ProductRes;
import com.eldarix.audio.utils.Des3Util;
import com.eldarix.audio.utils.LogUtils;

import java.util.Map;

/**
 * 订购，支付viewmodel，网络数据层
 */
public class PayViewModel extends BaseViewModel {
    /**
     * Receives the parsed product list, or null when queryProduct gets a nonzero code.
     */
    public final MutableLiveData<ProductRes> queryProductLiveData = new MutableLiveData<>();
    /**
     * Receives the parsed order once createOrder gets code 0 back.
     */
    public final MutableLiveData<CreateOrderRes> createOrderLiveData = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse> orderStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<Map<String, String>> payResultLiveData = new MutableLiveData<>();


    public PayViewModel(Application application) {
        super(application);
    }

    public void queryProduct() {
        // The blocking service call has to stay inside this runnable, and postValue rather than
        // setValue is what lets the result reach observers from this worker thread.
        AppExecutors.runNetworkIO(() -> {
            //混合加密体内容
            DataResponse<AesRes> aesRes = HttpUtils.getService(HttpApiService.class).queryProduct();
            // This block only logs the success flag and the decoded body. Any exception thrown
            // here is printed, and the code check below still runs.
            try {
                LogUtils.d("queryProduct" + aesRes.isSuccess());
                LogUtils.d("queryProduct",Des3Util.decode(aesRes.getData().getEncryptStr()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Code 0 counts as success; any other code posts null, so observers can tell a failed
            // query apart from a result.
            if (aesRes.getCode() == 0) {
                //解密应答
                String des3Body = Des3Util.decode(aesRes.getData().getEncryptStr());
                LogUtils.d("queryProduct=" + des3Body);
                //Json解码
                ProductRes productRes = new Gson().fromJson(des3Body, ProductRes.class);
                queryProductLiveData.postValue(productRes);
            } else {
                queryProductLiveData.postValue(null);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param product 订购的商品
     * @param ps
     * @param cno
     * @param payType
     */
    public void createOrder(ProductRes.Product product, String ps, String cno, int payType) {
        AppExecutors.runNetworkIO(() -> {
            //混合加密体内容
            String prodName = product.getName();
            int prodId = product.getId();
            double payAmt = product.getPrice();
            // Only the current time in milliseconds and the product id go into the request. It is
            // turned into JSON, encoded with Des3Util and then wrapped in AesReq.
            CreatrOrderReq req = new CreatrOrderReq(System.currentTimeMillis(),prodId);
            String des3 = Des3Util.encode(new Gson().toJson(req));
            AesReq aesReq = new AesReq(des3);
            DataResponse<AesRes> aesRes = HttpUtils.getService(HttpApiService.class).createOrder(aesReq);
            // On code 0 the reply is decoded and parsed the same way as in queryProduct.
            if (aesRes.getCode() == 0) {
                //解密应答
                String des3Body = Des3Util.decode(aesRes.getData().getEncryptStr());
                LogUtils.d("createOrder=" + des3Body);
                //Json解码
                CreateOrderRes createOrderRes = new Gson().fromJson(des3Body, CreateOrderRes.class);
                createOrderLiveData.postValue(createOrderRes);

            } else {
                queryProductLiveData.postValue(null);
            }
        });
    }

}
