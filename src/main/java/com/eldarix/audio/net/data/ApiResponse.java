package com.eldarix.audio.net.data;

import android.text.TextUtils;

/**
 * Server envelope without a payload: {"code":int, "message":String, "success":boolean}.
 */
public class ApiResponse {

    private int code; //状态码，0表示成功
    private String message; //错误提示
    private boolean success;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return TextUtils.isEmpty(message) ? "未知错误" : message;
    }

    /**
     * Locally created failures get code 505, as in DataResponse.
     */
    public static ApiResponse fail(String message) {
        return fail(505, message);
    }

    public static ApiResponse fail(int code, String message) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.code = code;
        apiResponse.success = false;
        apiResponse.message = message;
        return apiResponse;
    }
}
