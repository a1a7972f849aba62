/*
 * Logs each outgoing call and its reply, and adds the token, id, agencyChannel and package headers
 * to the request before it is sent. The request is logged first, then rebuilt with the headers and
 * passed on through chain.proceed. Response headers and body are logged afterwards from a peeked
 * copy, and the response is returned unchanged.
 */
package com.eldarix.audio.net;

import com.eldarix.audio.APPConfig;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class HttpInterceptor implements Interceptor {
    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        Charset charset = Charset.forName("utf-8");
        Request request = chain.request();

        LogUtils.d("url:"+request.url());
        // The body is written into a separate buffer for logging, so reading it here does not
        // consume what gets sent.
        Buffer requestBuffer = new Buffer();
        if(request.body()!=null){
            request.body().writeTo(requestBuffer);
            LogUtils.d("body:"+requestBuffer.readString(charset));
        }else{
            LogUtils.d("body == null:");
        }

        // addHeader appends, so a request that already carries one of these names sends both
        // values.
        Request.Builder builder = request.newBuilder()
                .addHeader("token", APPConfig.getToken())
                .addHeader("id", "audio")
                .addHeader("agencyChannel", AppInfoUtils.metadata("AGENCY_CHANNEL"))
                .addHeader("package", AppInfoUtils.getAppPackage());
        request = builder.build();


        okhttp3.Response response = chain.proceed(request);

        // 不在日志中输出token
        LogUtils.d(" header:"+request.headers().newBuilder().removeAll("token").build());
        //打印请求成功的返回值
        try {
            for (String name : response.headers().names()) {
                LogUtils.d(" header:"+name+"="+response.header(name));
            }
            // Matches the exact string only, so a Content-Type with parameters such as a charset
            // takes the text branch.
            if("application/octet-stream".equals(response.header("Content-Type"))){
                LogUtils.d("response file: "+ response.header("Content-Disposition") );
            }else {
                // peekBody copies up to the given byte count into a new body, so the returned
                // response can still be read by the caller.
                ResponseBody peekBody = response.peekBody(Long.MAX_VALUE);
                InputStreamReader inputStreamReader = new InputStreamReader(peekBody.byteStream(), charset);
                BufferedReader reader = new BufferedReader(inputStreamReader);

                StringBuilder body = new StringBuilder();
                // Lines are joined without separators. On an empty body the first readLine returns
                // null, and the do-while appends it as the text null.
                String line = reader.readLine();
                do {
                    body.append(line);
                    line = reader.readLine();
                } while (line != null);
                LogUtils.d("response: "+body.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
        return response;
    }
}
