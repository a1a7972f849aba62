package com.eldarix.audio.net.data;

/**
 * Error body of a failed request: {"code":int, "message":String}.
 */
public class FailResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
