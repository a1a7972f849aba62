/*
 * A click handler that shares its file through FileLibActivity.showPath and limits the send intent
 * to the package name hard-coded in onClick.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;

import java.io.File;

class FileLibShareQqListener implements View.OnClickListener {
    final FileLibActivity activity;
    final File imgFile;

    FileLibShareQqListener(FileLibActivity activity, File imgFile) {
        this.activity = activity;
        this.imgFile = imgFile;
    }

    @Override
    public void onClick(View v) {
        activity.showPath(imgFile.getPath(), "com.tencent.mobileqq");
    }
}
