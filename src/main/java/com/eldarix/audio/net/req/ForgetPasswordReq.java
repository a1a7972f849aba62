/*
 * Request body that carries a phone number and two password strings, plus currentTime in epoch
 * milliseconds. The constructor takes phone first, even though the fields are declared with the
 * passwords first.
 */
package com.eldarix.audio.net.req;

import com.eldarix.audio.net.BaseReq;

public class ForgetPasswordReq extends BaseReq {

    String firstPassword;
    String phone;
    String secondPassword;
    /**
     * The field initializer runs before the constructor body, so every instance gets the time it
     * was built unless setCurrentTime replaces it.
     */
    private long currentTime = System.currentTimeMillis();

    public ForgetPasswordReq(String phone, String firstPassword, String secondPassword) {
        this.firstPassword = firstPassword;
        this.phone = phone;
        this.secondPassword = secondPassword;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getFirstPassword() {
        return firstPassword;
    }

    public void setFirstPassword(String firstPassword) {
        this.firstPassword = firstPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSecondPassword() {
        return secondPassword;
    }

    public void setSecondPassword(String secondPassword) {
        this.secondPassword = secondPassword;
    }
}
