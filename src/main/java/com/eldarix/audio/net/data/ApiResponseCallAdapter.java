package com.eldarix.audio.net.data;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

/**
 * Runs the call on the calling thread and returns the ApiResponse body. A non-2xx answer becomes
 * ApiResponse.fail(http code, error body) and a network or parse error ApiResponse.fail(message),
 * so the result is never null.
 */
public class ApiResponseCallAdapter<R> implements CallAdapter<R, ApiResponse> {

    @Override
    public Type responseType() {
        return ApiResponse.class;
    }

    @Override
    public ApiResponse adapt(Call<R> call) {
        try {
            Response<R> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return (ApiResponse) response.body();
            }
            ResponseBody errorBody = response.errorBody();
            return ApiResponse.fail(response.code(), errorBody != null ? errorBody.string() : response.message());
        } catch (Exception e) {
            return ApiResponse.fail(String.valueOf(e.getMessage()));
        }
    }
}
