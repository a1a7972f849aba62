/*
 * A click handler that shares its file through FileLibActivity.showPath with an empty package
 * name, so the chooser offers every app that can take it.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;

import java.io.File;

class FileLibShareDefaultListener implements View.OnClickListener {
    final FileLibActivity activity;
    final File imgFile;

    FileLibShareDefaultListener(FileLibActivity activity, File imgFile) {
        this.activity = activity;
        this.imgFile = imgFile;
    }

    @Override
    public void onClick(View v) {
        activity.showPath(imgFile.getPath(), "");
    }
}
