/*
 * Tells Retrofit how to adapt service methods that return ApiResponse or DataResponse instead of a
 * Call.
 */
package com.eldarix.audio.net.data;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class CommonCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(type);
        // Compares the full type, so only a plain ApiResponse matches. DataResponse is matched by
        // raw type, which lets DataResponse<AesRes> and the like through with their type argument.
        if (type == ApiResponse.class) {
            return new ApiResponseCallAdapter<>();
        } else if (rawType == DataResponse.class) {
            return new DataResponseCallAdapter<>(type);
        }
        // Returning null lets Retrofit try its other adapter factories for any other return type.
        return null;
    }
}
