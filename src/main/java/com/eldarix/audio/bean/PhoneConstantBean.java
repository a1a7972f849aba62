/*
 * Holds one contact whose ringtone string is the only field replaceable after construction. The
 * number has no getter, so nothing outside this class reads it.
 */
package com.eldarix.audio.bean;

/**
 * 联系人：名称、号码、专属铃声uri、联系人id
 */
public class PhoneConstantBean {

    private String name;
    private String num;
    private String ranging;
    private String id;

    public PhoneConstantBean(String name, String num, String ranging, String id) {
        this.name = name;
        this.num = num;
        this.ranging = ranging;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getRanging() {
        return ranging;
    }

    public void setRanging(String ranging) {
        this.ranging = ranging;
    }

    public String getId() {
        return id;
    }
}
