/*
 * Wraps a single string, encryptStr, which the HttpApiService methods taking an AesReq send as
 * their JSON request body through the Gson converter.
 */
package com.eldarix.audio.net;

public class AesReq {
    private String encryptStr;

    public AesReq(String encryptStr) {
        this.encryptStr = encryptStr;
    }

    public String getEncryptStr() {
        return encryptStr;
    }

    public void setEncryptStr(String encryptStr) {
        this.encryptStr = encryptStr;
    }
}
