/*
 * Builds, once at class load, a shared OkHttpClient with 10-second connect and read timeouts and
 * HttpInterceptor. A Retrofit instance on top of it uses Gson for bodies and
 * CommonCallAdapterFactory for return types. getService hands out interface implementations backed
 * by that single client.
 */
package com.eldarix.audio.net;

import com.eldarix.audio.net.data.CommonCallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    /**
     * Read once at class load, with a system property named eldarix.baseUrl overriding the
     * default.
     */
    public static final String BASE_URL = System.getProperty("eldarix.baseUrl", "https://backend.example");
    public static final String API_PREFIX = "/egg/";

    static Retrofit retrofit;
    static OkHttpClient httpClient;
    //默认超时时长
    private static final int DEFAULT_TIMEOUT = 1000 * 10;
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置连接超时的时间
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                //设置读取超时的时间
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

        // Leaves HttpInterceptor as the only application interceptor on the client.
        builder.interceptors().clear();
        // 拦截器中添加我们自定义的实现类。
        builder.addInterceptor(new HttpInterceptor());
        httpClient = builder.build();


        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new CommonCallAdapterFactory())
                .build();
    }

    /**
     * Each call creates a new proxy, but all of them share the same Retrofit instance and client.
     */
    public static <T> T getService(final Class<T> tClass){
        return retrofit.create(tClass);
    }
}
