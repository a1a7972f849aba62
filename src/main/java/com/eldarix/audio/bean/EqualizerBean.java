/*
 * Holds one equalizer band as a fixed label and a gain; only the gain can change after
 * construction.
 */
package com.eldarix.audio.bean;

/**
 * 均衡器的一个频段：名称(如31Hz)与增益(db)
 */
public class EqualizerBean {

    private String name;
    private int values;

    public EqualizerBean(String name, int values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }
}
