package com.eldarix.audio.net.req;

import com.eldarix.audio.net.BaseReq;

/**
 * SMS code request, sent as a plain (not encrypted) body.
 */
public class VerificationReq extends BaseReq {
    String phone;

    public VerificationReq(String phone) {
        this.phone = phone;
    }
}
