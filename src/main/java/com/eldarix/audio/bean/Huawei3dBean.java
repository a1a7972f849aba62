/*
 * Holds one 3D preset entry: a display name, an image resource id and an int type code, all fixed
 * at construction.
 */
package com.eldarix.audio.bean;

/**
 * 3D音乐预设：名称、图标、预设类型
 */
public class Huawei3dBean {

    private String name;
    private int imgRes;
    private int type;

    public Huawei3dBean(String name, int imgRes, int type) {
        this.name = name;
        this.imgRes = imgRes;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getType() {
        return type;
    }
}
