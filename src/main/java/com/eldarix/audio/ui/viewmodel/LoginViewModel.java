/*
 * Runs account requests on AppExecutors.runNetworkIO and posts each server DataResponse to a
 * LiveData field. Most requests are built as objects, serialized with Gson, encoded by Des3Util
 * and wrapped in AesReq; getVerification sends its request unwrapped, and destroyUser sends none.
 * SPUtils is written only after a login with code 0 and after a config reply that has data.
 */
package com.eldarix.audio.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.base.BaseViewModel;
import com.eldarix.audio.net.AesReq;
import com.eldarix.audio.net.BaseReq;
import com.eldarix.audio.net.HttpApiService;
import com.eldarix.audio.net.HttpUtils;
import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.req.ForgetPasswordReq;
import com.eldarix.audio.net.req.LoginReq;
import com.eldarix.audio.net.req.RegisterReq;
import com.eldarix.audio.net.req.VerificationReq;
import com.eldarix.audio.net.res.AesRes;
import com.eldarix.audio.net.res.ConfigRes;
import com.eldarix.audio.net.res.LoginRes;
import com.eldarix.audio.net.res.VerificationRes;
import com.eldarix.audio.utils.Des3Util;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;

public class LoginViewModel extends BaseViewModel {
    /**
     * Receives the login replies and also the destroyUser reply.
     */
    public final MutableLiveData<DataResponse<AesRes>> loginLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<AesRes>> registeredLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<VerificationRes>> verificationLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<ConfigRes>> configLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<AesRes>> forgetPasswordLiveData = new MutableLiveData<>();

    public LoginViewModel(Application application) {
        super(application);
    }

    public void login(String phone, String password) {
        AppExecutors.runNetworkIO(() -> {
            // The service call runs directly inside the network task, and its reply is used on
            // that same thread.
            DataResponse<AesRes> loginResponse = HttpUtils.getService(HttpApiService.class).login(new AesReq(Des3Util.encode(new Gson().toJson(new LoginReq(phone, password)))));

            try {
                LogUtils.d("login" + loginResponse.isSuccess());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Code 0 is treated as success: the encrypted payload is decoded to JSON and parsed
            // into LoginRes. The phone, password, decoded JSON and access token are then saved
            // under fixed keys before observers are notified.
            if (loginResponse.getCode() == 0) {
                String result = Des3Util.decode(loginResponse.getData().getEncryptStr());
                LoginRes loginRes = new Gson().fromJson(result, LoginRes.class);
                SPUtils.setParam("username", phone);
                SPUtils.setParam("userpassword", password);
                SPUtils.setParam("logininfo", result);
                SPUtils.setParam("token", loginRes.getAccessTokenVO().getToken());
            }
            // Posted for every code, so observers have to check the code themselves.
            loginLiveData.postValue(loginResponse);
        });
    }

    public void registeredByVerification(String phone, String verification, String password) {

    }

    public void registered(String phone, String password)  {
        AppExecutors.runNetworkIO(() -> {
            RegisterReq registeredReq = new RegisterReq();
            registeredReq.setPhone(phone);
            registeredReq.setPassword(password);

            String json = new Gson().toJson(registeredReq);
            String data = Des3Util.encode(json);
            // The reply is posted as is; unlike login, nothing is stored on success.
            DataResponse<AesRes> registeredRes = HttpUtils.getService(HttpApiService.class).register(new AesReq(data));
            registeredLiveData.postValue(registeredRes);
        });
    }
    public void findConfig()  {
        AppExecutors.runNetworkIO(() -> {
            BaseReq baseReq = new BaseReq();
            String json = new Gson().toJson(baseReq);
            // Even the empty BaseReq goes through the same Gson and Des3Util encoding.
            String data = Des3Util.encode(json);
            DataResponse<ConfigRes> configResponse = HttpUtils.getService(HttpApiService.class).findConfig(new AesReq(data));

            LogUtils.d("findConfig="+String.valueOf(configResponse.getData()));

            // The response is posted first, whatever it contains; isBrandFree is then saved under
            // is_show_id only when data is present.
            configLiveData.postValue(configResponse);

            if(configResponse.getData()!=null)
                SPUtils.setParam("is_show_id",configResponse.getData().getIsBrandFree());
        });
    }

    public void getVerification(String phone) {
        AppExecutors.runNetworkIO(() -> {
            VerificationReq verificationReq = new VerificationReq(phone);
            // VerificationReq is sent as is, without Des3Util encoding or an AesReq wrapper.
            DataResponse<VerificationRes> verificationResponse = HttpUtils.getService(HttpApiService.class).getVerification(verificationReq);
            verificationLiveData.postValue(verificationResponse);
        });
    }

    public void destroyUser() {
        AppExecutors.runNetworkIO(() -> {
            // Posts to loginLiveData, so the login observer also handles the deletion reply.
            DataResponse<AesRes> destroyResponse = HttpUtils.getService(HttpApiService.class).destroyUser();
            loginLiveData.postValue(destroyResponse);
        });
    }

    public void forgetPassword( String phone, String newPassword) {

        AppExecutors.runNetworkIO(() -> {
            // newPassword fills both the second and the third constructor argument.
            ForgetPasswordReq forgetPasswordReq = new ForgetPasswordReq(phone,newPassword,newPassword);
            DataResponse<AesRes> forgetResponse = HttpUtils.getService(HttpApiService.class).forgetPassword(new AesReq(Des3Util.encode(new Gson().toJson(forgetPasswordReq))));
            // The reply is decoded here only for logging. If that fails, for example when there is
            // no data, the exception is printed and the response is still posted.
            try {
                LogUtils.d("forgetPassword" + forgetResponse.isSuccess());
                LogUtils.d("forgetPassword", Des3Util.decode(forgetResponse.getData().getEncryptStr()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(forgetResponse.getCode()==0){

            }
            forgetPasswordLiveData.postValue(forgetResponse);
        });
    }
}
