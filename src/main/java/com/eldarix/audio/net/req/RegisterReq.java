package com.eldarix.audio.net.req;

import com.eldarix.audio.net.BaseReq;

/**
 * Register body (sent 3DES-encrypted inside AesReq): phone and password plus the BaseReq fields.
 */
public class RegisterReq extends BaseReq {
    String phone;
    String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
