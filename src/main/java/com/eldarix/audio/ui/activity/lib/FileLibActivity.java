/*
 * Lists files supplied by LibViewModel in a vertical list and opens a tapped file through
 * AppFileUtil. initData creates the adapter and asks the view model to load only when the
 * read-storage permission is held. The observer in initViewModel copies and reverses each
 * delivered list into srcData and hands it to the adapter, and the child-click handler indexes
 * srcData by row position. showPath sends a file to other apps through a FileProvider URI, either
 * to one named package or through the open chooser.
 */
package com.eldarix.audio.ui.activity.lib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.adapter.FileLibAdapter;
import com.eldarix.audio.ui.adapter.ImgFileLibAdapter;
import com.eldarix.audio.ui.viewmodel.LibViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileLibActivity extends BaseActivity<LibViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_file_lib)
    RecyclerView recyclerView;
    @BindView(R.id.tv_lib_null)
    TextView mNullTv;
    /**
     * Starts empty; its contents are replaced on each LiveData delivery.
     */
    private FileLibAdapter fileLibAdapter;
    ImgFileLibAdapter imgFileLibAdapter;
    /**
     * Holds the files in on-screen order, so a row position is also an index into this list.
     */
    List<File> srcData = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_lib_file;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.lib_file));
    }

    @Override
    protected void initData() {
        // The observer in initViewModel writes into this adapter, so it relies on the field having
        // been set here.
        fileLibAdapter = new FileLibAdapter(new ArrayList<>(), FileLibActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(FileLibActivity.this));
        recyclerView.setAdapter(fileLibAdapter);
        // The check is made against this app's own package, not through a runtime permission
        // request. Without the grant no load starts, and the list stays empty.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                getPackageManager().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        getPackageName()));
        // When the permission is missing the case is only logged, no permission request is made,
        // and the list keeps whatever data it already had.
        if (permission) {
            viewModel.getFileLib();
        } else {
            LogUtils.d("没有读取文件权限");
        }
        // A click on a child view inside a row opens the file shown in that row.
        fileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The index matches the row because srcData is the reversed list the adapter was
                // given. For example, a loaded [a, b, c] is shown as c, b, a, so position 0 opens
                // c.
                AppFileUtil.openFile(FileLibActivity.this, srcData.get(position));
            }
        });
    }

    @Override
    protected void initViewModel() {
        viewModel.fileLiveData.observe(this, new Observer<List<File>>() {
            @Override
            public void onChanged(List<File> files) {
                // The observer reverses a copy of the list it receives, so a redelivery of the
                // same list (e.g. after rotation) shows the same order again.
                srcData = new ArrayList<>(files);
                // On an empty list nothing is reversed and the empty-state text is not hidden. It
                // is never made visible again here either.
                if (srcData.size() > 0) {
                    mNullTv.setVisibility(View.GONE);
                    Collections.reverse(srcData);
                }
                // The adapter gets srcData itself, which keeps its rows and the click handler's
                // indexes in step.
                fileLibAdapter.setNewData(srcData);
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private CustomDialog mImgDetailDialog;

    private void showImgDetailDialog(File imgFile) {
        mImgDetailDialog = CustomDialog.show(this, R.layout.dialog_img_detail, (dialog, convertView) -> {
            dialog.setCanCancel(true);
            ImageView imageView = convertView.findViewById(R.id.iv_img);
            TextView imgName = convertView.findViewById(R.id.tv_img_name);
            imgName.setText(imgFile.getName());
            RequestOptions options = new RequestOptions().skipMemoryCache(true);
            Glide.with(this).load(imgFile.getPath()).apply(options)
                    .listener(new FileLibScaleListener(this, imageView))
                    .into(imageView);
            convertView.findViewById(R.id.iv_share_0).setOnClickListener(new FileLibShareWeChatListener(this, imgFile));
            convertView.findViewById(R.id.iv_share_1).setOnClickListener(new FileLibShareQqListener(this, imgFile));
            convertView.findViewById(R.id.iv_share_2).setOnClickListener(new FileLibShareDefaultListener(this, imgFile));
        });
    }

    /**
     * Shares a file through ACTION_SEND. pkgName is a target package name, and an empty value lets
     * the system chooser offer every app.
     */
    final void showPath(String path, String pkgName) {
        // A null or empty path shows an error toast and nothing is shared.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(getResources().getString(R.string.share_error));
            return;
        }
        Log.d("shareFile", path);
        File file = new File(path);
        // A path that does not exist ends here with no message.
        if (!file.exists()) {
            return;
        }
        Intent shareSE = new Intent(Intent.ACTION_SEND);
        // With an empty package name the intent names no package, so the chooser lists every app
        // that accepts it.
        if (!TextUtils.isEmpty(pkgName)) {
            shareSE.setPackage(pkgName);
        }
        // getUriForFile throws if this authority has no matching FileProvider or if the file lies
        // outside that provider's configured paths.
        Uri imgUri = FileProvider.getUriForFile(this, "com.eldarix.audio.fileprovider", file);
        shareSE.putExtra(Intent.EXTRA_STREAM, imgUri);
        shareSE.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareSE.setType("image/gif");
        // setFlags replaces every flag set so far, including the read grant added above. The grant
        // is therefore added again next, leaving NEW_TASK plus the grant.
        shareSE.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareSE.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareSE, getResources().getString(R.string.share)));
        // Build.VERSION.SDK is the API level as a string. For example, "21" parses to 21, which
        // passes the check, and the transition animation is turned off.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
            overridePendingTransition(0, 0);
        }
    }
}
