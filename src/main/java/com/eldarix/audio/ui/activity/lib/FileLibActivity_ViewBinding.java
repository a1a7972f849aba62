/*
 * Connects FileLibActivity's annotated title, list and empty-state views and its back-button
 * handler to views under a root view. The constructor fills the fields and installs the listener,
 * and unbind clears them and may be called only once.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class FileLibActivity_ViewBinding implements Unbinder {
    private FileLibActivity target;

    private View backView;

    public FileLibActivity_ViewBinding(FileLibActivity target) {
        // The decor view is used as the root, so the activity must have set its content view
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    public FileLibActivity_ViewBinding(final FileLibActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws, and the message names the field.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_file_lib, "field 'recyclerView'", RecyclerView.class);
        target.mNullTv = Utils.findRequiredViewAsType(source, R.id.tv_lib_null, "field 'mNullTv'", TextView.class);
        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // Clicks that arrive while an earlier one is still pending are dropped, and the others are
        // passed to onClick.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FileLibActivity target = this.target;
        // target is nulled on the first call, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.recyclerView = null;
        target.mNullTv = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
