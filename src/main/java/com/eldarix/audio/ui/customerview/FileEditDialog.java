/*
 * Runs share, rename or delete on the single File it is given. onCreate builds a full-width sheet
 * anchored to the bottom and routes every button to onClick. onClick either switches the visible
 * panel through showPanel or calls share, rename or delete. The file field is the shared state: a
 * successful rename points it at the new File. Rename and delete both end in postUpdate, which
 * picks the event to post from flag. Each completed action ends in dismiss(), while a failed check
 * only shows a toast and leaves the current panel open.
 */
package com.eldarix.audio.ui.customerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.eldarix.audio.R;
import com.eldarix.audio.event.UpdatePhoneAudioEvent;
import com.eldarix.audio.event.UpdatePhoneVideoEvent;
import com.eldarix.audio.event.UpdateUserAudioEvent;
import com.eldarix.audio.event.UpdateUserVideoEvent;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Bottom sheet of actions on one library file: share, rename (the extension is kept) and delete
 * (after a confirmation). flag names the list the file came from: 0 user audio, 1 phone audio,
 * 2 user video, 3 phone video. After a rename or a delete the media store is told of the old and
 * new paths, and that list's Update...Event is posted so it reloads.
 */
public class FileEditDialog extends Dialog implements View.OnClickListener {

    /**
     * These are the values callers pass as flag. Any other value shares as audio and posts no
     * update event.
     */
    private static final int FLAG_USER_AUDIO = 0, FLAG_PHONE_AUDIO = 1, FLAG_USER_VIDEO = 2, FLAG_PHONE_VIDEO = 3;

    private Context mContext;
    /**
     * This is not final because rename points it at the moved File, so later steps use the new
     * path.
     */
    private File file;
    private int flag;
    /**
     * These are three alternative panels in one sheet. showPanel makes one visible and hides the
     * other two.
     */
    private View mMenuLayout, mRenameLayout, mDeleteLayout;
    private EditText mNameEd;

    public FileEditDialog(Context context, File file, int flag) {
        super(context);
        mContext = context;
        this.file = file;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_file_edit);
        Window dialogWindow = getWindow();
        // Zero decor padding with a MATCH_PARENT width lets the sheet span edge to edge. The
        // transparent background lets the layout's own shape show.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        ((TextView) findViewById(R.id.tv_file_edit_name)).setText(file.getName());
        mMenuLayout = findViewById(R.id.ll_file_edit_menu);
        mRenameLayout = findViewById(R.id.ll_file_edit_rename);
        mDeleteLayout = findViewById(R.id.ll_file_edit_delete);
        mNameEd = findViewById(R.id.ed_file_edit_name);
        // All eight buttons share this dialog as their listener and onClick tells them apart by
        // id. A new button needs its id here and a case there.
        int[] ids = {R.id.tv_file_edit_share, R.id.tv_file_edit_rename, R.id.tv_file_edit_delete,
                R.id.tv_file_edit_cancel, R.id.tv_file_edit_rename_cancel, R.id.tv_file_edit_rename_ok,
                R.id.tv_file_edit_delete_cancel, R.id.tv_file_edit_delete_ok};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_file_edit_share:
                share();
                break;
            case R.id.tv_file_edit_rename:
                showPanel(mRenameLayout);
                // Only the base name is edited and rename adds the old extension back, so a typed
                // extension is added, not swapped: "a.wav" for "song.mp3" gives "a.wav.mp3".
                mNameEd.setText(getBaseName());
                // Selecting the whole text means the first keystroke replaces the old name.
                mNameEd.selectAll();
                mNameEd.requestFocus();
                break;
            case R.id.tv_file_edit_delete:
                showPanel(mDeleteLayout);
                break;
            case R.id.tv_file_edit_rename_ok:
                rename(mNameEd.getText().toString());
                break;
            case R.id.tv_file_edit_delete_ok:
                delete();
                break;
            // Both sub-panel cancel buttons return to the menu instead of closing the dialog.
            case R.id.tv_file_edit_rename_cancel:
            case R.id.tv_file_edit_delete_cancel:
                showPanel(mMenuLayout);
                break;
            case R.id.tv_file_edit_cancel:
                dismiss();
                break;
        }
    }

    private void showPanel(View panel) {
        mMenuLayout.setVisibility(panel == mMenuLayout ? View.VISIBLE : View.GONE);
        mRenameLayout.setVisibility(panel == mRenameLayout ? View.VISIBLE : View.GONE);
        mDeleteLayout.setVisibility(panel == mDeleteLayout ? View.VISIBLE : View.GONE);
    }

    private String getBaseName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot as part of the name. "song.mp3" gives "song", "a.b.mp3"
        // gives "a.b" and ".hidden" stays ".hidden".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private String getExtension() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // This mirrors getBaseName, so base plus extension rebuilds the name. "song.mp3" gives
        // ".mp3" with the dot, and a name with no dot after its first character gives "".
        return dot > 0 ? name.substring(dot) : "";
    }

    private void share() {
        if (!file.exists()) {
            ToastUtils.showToast(mContext.getString(R.string.file_edit_missing));
            return;
        }
        Uri uri;
        try {
            // The authority must match the provider the app declares. The receiving app reads this
            // content URI through the grant added below.
            uri = FileProvider.getUriForFile(mContext, "com.eldarix.audio.fileprovider", file);
        } catch (IllegalArgumentException e) {
            // The file lies outside the folders the provider serves.
            ToastUtils.showToast(mContext.getString(R.string.file_edit_share_fail));
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType(flag == FLAG_USER_VIDEO || flag == FLAG_PHONE_VIDEO ? "video/*" : "audio/*");
        // Without this grant the chosen app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(share, mContext.getString(R.string.file_edit_share));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
        dismiss();
    }

    /**
     * Renames the file in its folder to name plus the old extension. An empty name, a name with a
     * slash, a missing file or a taken name leave the file as it is.
     */
    private void rename(String name) {
        // Trimming first makes a name of only spaces count as empty.
        name = name.trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(mContext.getString(R.string.file_edit_name_empty));
            return;
        }
        // A slash would make the target a path into a subfolder rather than a name in the same
        // folder.
        if (name.contains("/")) {
            ToastUtils.showToast(mContext.getString(R.string.file_edit_name_invalid));
            return;
        }
        if (!file.exists()) {
            ToastUtils.showToast(mContext.getString(R.string.file_edit_missing));
            return;
        }
        File target = new File(file.getParentFile(), name + getExtension());
        // The full final names are compared, so re-entering the current base name closes the
        // dialog without touching the file or posting an update.
        if (target.getName().equals(file.getName())) {
            dismiss();
            return;
        }
        // This is checked before renameTo because File.renameTo's behaviour on an existing target
        // depends on the platform.
        if (target.exists()) {
            ToastUtils.showToast(mContext.getString(R.string.file_edit_name_exists));
            return;
        }
        if (!file.renameTo(target)) {
            ToastUtils.showToast(mContext.getString(R.string.file_edit_rename_fail));
            return;
        }
        // The old path is passed while file still holds it, because the next lines replace the
        // field.
        AppFileUtil.mediaScanner(file.getPath());
        AppFileUtil.mediaScanner(target.getPath());
        // The field is reassigned only after the move succeeded, so a failed rename leaves it
        // pointing at the real file.
        file = target;
        postUpdate();
        ToastUtils.showToast(mContext.getString(R.string.file_edit_rename_ok));
        dismiss();
    }

    private void delete() {
        // The exists check short-circuits, so a file already gone reports failure without calling
        // delete.
        if (!file.exists() || !file.delete()) {
            ToastUtils.showToast(mContext.getString(R.string.file_edit_delete_fail));
            return;
        }
        // file still holds the deleted path, and that path is what is passed on.
        AppFileUtil.mediaScanner(file.getPath());
        postUpdate();
        ToastUtils.showToast(mContext.getString(R.string.file_edit_delete_ok));
        dismiss();
    }

    private void postUpdate() {
        // The event goes to the default EventBus, so only subscribers of the one type matching
        // flag reload.
        switch (flag) {
            case FLAG_USER_AUDIO:
                EventBus.getDefault().post(new UpdateUserAudioEvent());
                break;
            case FLAG_PHONE_AUDIO:
                EventBus.getDefault().post(new UpdatePhoneAudioEvent());
                break;
            case FLAG_USER_VIDEO:
                EventBus.getDefault().post(new UpdateUserVideoEvent());
                break;
            case FLAG_PHONE_VIDEO:
                EventBus.getDefault().post(new UpdatePhoneVideoEvent());
                break;
        }
    }
}
