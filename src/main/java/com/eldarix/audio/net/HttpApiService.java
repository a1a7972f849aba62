/*
 * Declares the backend endpoints as a Retrofit interface, with every path under /egg/. Most calls
 * send and receive an encrypted string wrapped in AesReq and AesRes, while a few use typed request
 * or result classes. Methods return DataResponse directly instead of a Call. Retrofit accepts this
 * only because HttpUtils registers CommonCallAdapterFactory, whose DataResponse adapter supplies
 * the value.
 */
package com.eldarix.audio.net;

import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.req.CityFreeReq;
import com.eldarix.audio.net.req.VerificationReq;
import com.eldarix.audio.net.res.AesRes;
import com.eldarix.audio.net.res.ConfigRes;
import com.eldarix.audio.net.res.IsCityFreeRes;
import com.eldarix.audio.net.res.OrderStatus;
import com.eldarix.audio.net.res.VerificationRes;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpApiService {

    /**
     * 查询所有商品信息
     */
    @POST("/egg/productInfo/products")
    DataResponse<AesRes> queryProduct();

    /**
     * 用户注册
     */
    @POST("/egg/userInfo/register")
    DataResponse<AesRes> register(@Body AesReq req);

    /**
     * 用户登录
     */
    @POST("/egg/userInfo/login")
    DataResponse<AesRes> login(@Body AesReq req);

    /**
     * 忘记密码
     */
    @POST("/egg/userInfo/forget")
    DataResponse<AesRes> forgetPassword(@Body AesReq req);

    /**
     * 销毁用户
     */
    @POST("/egg/userInfo/cancel")
    DataResponse<AesRes> destroyUser();


    /**
     * 查询省信息或者市信息
     */
    @POST("/egg/mapInfo/page")
    DataResponse<AesRes> getStreet(@Body AesReq req);

    /**
     * Unlike the AesReq calls, this posts a plain CityFreeReq and gets a typed IsCityFreeRes back.
     */
    @POST("/egg/config/findConfigAddress")
    DataResponse<IsCityFreeRes> isCityFree(@Body CityFreeReq req);

    /**
     * 查询订单状态
     */
    @GET("/egg/order/orderStatus")
    DataResponse<OrderStatus> queryOrderStatus(@Query("orderId") long orderId);

    /**
     * 获取短信验证码
     */
    @POST("/egg/user/sendMessageCode")
    DataResponse<VerificationRes> getVerification(@Body VerificationReq req);

    /**
     * Posts an AesReq but expects a typed ConfigRes result rather than an AesRes.
     */
    @POST("/egg/appConfig/config")
    DataResponse<ConfigRes> findConfig(@Body AesReq req);

    /**
     * 购买接口
     */
    @POST("/egg/orderInfo/payOrder")
    DataResponse<AesRes> createOrder(@Body AesReq req);
}
