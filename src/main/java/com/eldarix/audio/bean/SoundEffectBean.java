/*
 * Holds one sound-effect preset: a name, its int parameter array and an icon resource id.
 * getValues returns the stored array itself.
 */
package com.eldarix.audio.bean;

/**
 * 音效：名称、参数、图标
 */
public class SoundEffectBean {

    private String name;
    private int[] values;
    private int imgRes;

    public SoundEffectBean(String name, int[] values, int imgRes) {
        this.name = name;
        this.values = values;
        this.imgRes = imgRes;
    }

    public String getName() {
        return name;
    }

    public int[] getValues() {
        return values;
    }

    public int getImgRes() {
        return imgRes;
    }
}
