/*
 * Wraps a backend reply as a status code, message, success flag and result of type T. Its success
 * and fail factories build replies locally. Success is judged two ways: isDataSuccess checks for
 * code 0, while isSuccess reads the separate flag. The factories set both together.
 */
package com.eldarix.audio.net.data;

import android.text.TextUtils;

import com.google.gson.Gson;

public class DataResponse<T> {

    private int code; //状态码，0表示成功
    private String message; //错误提示
    /**
     * Independent of code, since isDataSuccess never looks at it.
     */
    private boolean success;
    private T result;   //返回数据

    public int getCode() {
        return code;
    }
    public boolean isDataSuccess() {
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * An empty message gives a fixed fallback text. A message containing both words message and
     * code is parsed as a FailResponse, e.g. {"code":1,"message":"x"} yields x. If that parse
     * fails, the raw text comes back.
     */
    public String getMessage() {
        if(TextUtils.isEmpty(message)){
            return "未知错误";
        }else if(message.contains("message")&&message.contains("code")){
            Gson gson = new Gson();
            try {
                FailResponse failResponse = gson.fromJson(message, FailResponse.class);
                return failResponse.getMessage();
            } catch (Exception e) {
                return message;
            }
        }else{
            return message;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Backed by the field named result, which is the JSON key Gson fills it from.
     */
    public T getData() {
        return result;
    }

    public void setData(T data) {
        this.result = data;
    }


    public static <E> DataResponse<E> success(E data) {
        DataResponse<E> dataResponse = new DataResponse<>();
        dataResponse.setCode(0);
        dataResponse.setData(data);
        dataResponse.setSuccess(true);
        return dataResponse;
    }

    /**
     * Uses code 505 when no code is given.
     */
    public static <E> DataResponse<E> fail(String message) {
        return fail(505,message);
    }

    public static <E> DataResponse<E> fail(int code, String message) {
        DataResponse<E> dataResponse = new DataResponse<>();
        dataResponse.code = code;
        dataResponse.setSuccess(false);
        dataResponse.message = message;
        return dataResponse;
    }
}
