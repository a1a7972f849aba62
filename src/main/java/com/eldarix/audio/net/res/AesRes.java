/*
 * Response holder for a single string, encryptStr, which is read and written through its
 * accessors.
 */
package com.eldarix.audio.net.res;

public class AesRes {

    private String encryptStr;

    public String getEncryptStr() {
        return encryptStr;
    }

    public void setEncryptStr(String encryptStr) {
        this.encryptStr = encryptStr;
    }
}
