package com.eldarix.audio.net.req;

import com.eldarix.audio.net.BaseReq;

/**
 * Login body (sent 3DES-encrypted inside AesReq): phone and password plus the BaseReq fields.
 */
public class LoginReq extends BaseReq {
    String phone;
    String password;

    public LoginReq(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
