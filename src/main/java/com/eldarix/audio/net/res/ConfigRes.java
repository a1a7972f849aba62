/*
 * Response object that Gson fills from the JSON keys named in each SerializedName annotation. The
 * three numeric fields are boxed Integers, so a key missing from the JSON leaves that field null,
 * not zero.
 */
package com.eldarix.audio.net.res;

import com.google.gson.annotations.SerializedName;

public class ConfigRes {

    @SerializedName("currentTime")
    private Integer currentTime;
    @SerializedName("isPay")
    private Integer isPay;
    @SerializedName("appid")
    private String appid;
    @SerializedName("isBrandFree")
    private Integer isBrandFree;

    public Integer getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Integer currentTime) {
        this.currentTime = currentTime;
    }

    public Integer getIsPay() {
        return isPay;
    }

    public void setIsPay(Integer isPay) {
        this.isPay = isPay;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public Integer getIsBrandFree() {
        return isBrandFree;
    }

    public void setIsBrandFree(Integer isBrandFree) {
        this.isBrandFree = isBrandFree;
    }

    /**
     * Prints all four fields for logging and puts appid in quotes; a null field prints as the word
     * null.
     */
    @Override
    public String toString() {
        return "ConfigRes{" +
                "currentTime=" + currentTime +
                ", isPay=" + isPay +
                ", appid='" + appid + '\'' +
                ", isBrandFree=" + isBrandFree +
                '}';
    }
}
