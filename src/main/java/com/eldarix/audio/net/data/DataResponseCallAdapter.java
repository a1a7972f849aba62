package com.eldarix.audio.net.data;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

/**
 * Runs the call on the calling thread (callers are on AppExecutors threads) and returns the
 * DataResponse body. A non-2xx answer becomes DataResponse.fail(http code, error body), so
 * DataResponse.getMessage can read a FailResponse from it; a network or parse error becomes
 * DataResponse.fail(message) with code 505. The result is never null.
 */
public class DataResponseCallAdapter<R> implements CallAdapter<R, DataResponse<?>> {

    private final Type responseType;

    public DataResponseCallAdapter(Type returnType) {
        this.responseType = returnType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public DataResponse<?> adapt(Call<R> call) {
        try {
            Response<R> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return (DataResponse<?>) response.body();
            }
            ResponseBody errorBody = response.errorBody();
            return DataResponse.fail(response.code(), errorBody != null ? errorBody.string() : response.message());
        } catch (Exception e) {
            return DataResponse.fail(String.valueOf(e.getMessage()));
        }
    }
}
