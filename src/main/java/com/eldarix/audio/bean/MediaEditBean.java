/*
 * Holds one editing option: an image resource id, a display name, an edit type given either as an
 * int or as a string, a VIP flag and a result path. Which edit-type field gets filled depends on
 * the constructor chosen. Every field can be changed later through its setter.
 */
package com.eldarix.audio.bean;

public class MediaEditBean {

    private String name;
    private String editTypeString;
    private int editType;
    /**
     * Defaults to false, and only the four-argument constructor or setShouldVip changes it.
     */
    private boolean isShouldVip = false;

    private int imgRes;

    /**
     * Starts as an empty string, so getResultPath returns "" rather than null until setResultPath
     * is called.
     */
    private String resultPath = "";

    /**
     * Sets only the int edit type, so editTypeString stays null here. The other two constructors
     * do the opposite and leave editType at 0.
     */
    public MediaEditBean(int imgRes,  int editType, String name) {
        this.imgRes = imgRes;
        this.editType = editType;
        this.name = name;
    }

    public MediaEditBean(int imgRes, String name,String editTypeString) {
        this.imgRes = imgRes;
        this.name = name;
        this.editTypeString = editTypeString;
    }
    public MediaEditBean(int imgRes, String name,String editTypeString,boolean isShouldVip) {
        this.imgRes = imgRes;
        this.name = name;
        this.editTypeString = editTypeString;
        this.isShouldVip = isShouldVip;
    }

    public String getEditTypeString() {
        return editTypeString;
    }

    public void setEditTypeString(String editTypeString) {
        this.editTypeString = editTypeString;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShouldVip() {
        return isShouldVip;
    }

    public void setShouldVip(boolean shouldVip) {
        isShouldVip = shouldVip;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }
}
