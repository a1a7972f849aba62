/*
 * Shows image files from LibViewModel in a four-column grid, and tapping a cell opens a dialog
 * with the image, its name and three share buttons. initData starts the load only when
 * read-storage permission is granted. The observer in initViewModel builds and installs a new
 * adapter for each delivered list, with the list reversed. The share buttons go through showPath,
 * which sends the file via a FileProvider URI, either to a fixed package or through the open
 * chooser.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.adapter.ImgFileLibAdapter;
import com.eldarix.audio.ui.viewmodel.LibViewModel;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImgLibActivity extends BaseActivity<LibViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_img_lib)
    RecyclerView mImgRecycle;
    @BindView(R.id.tv_lib_null)
    TextView mNullTv;
    /**
     * Replaced on every delivery, and the cell click handler reads from whichever adapter is
     * current.
     */
    ImgFileLibAdapter imgFileLibAdapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_lib_img;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.lib_img));
    }

    @Override
    protected void initData() {
        // The check is made against this app's own package. Without the grant no load starts, and
        // the grid stays empty.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                getPackageManager().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        getPackageName()));
        // Without the grant the load is never started and only a log line is written, so the grid
        // stays empty.
        if (permission) {
            viewModel.getImgLib();
        } else {
            LogUtils.d("没有读取文件权限");
        }
    }

    @Override
    protected void initViewModel() {
        viewModel.fileLiveData.observe(this, new Observer<List<File>>() {
            @Override
            public void onChanged(List<File> files) {
                // An empty result leaves the "no images" text visible. Otherwise a copy of the
                // list is reversed, so a redelivery of the same list keeps its order.
                files = new ArrayList<>(files);
                if (files.size() > 0) {
                    mNullTv.setVisibility(View.GONE);
                    Collections.reverse(files);
                }
                // Each delivery creates a new adapter, layout manager and click listener rather
                // than updating data in place, so nothing from the previous list is kept.
                imgFileLibAdapter = new ImgFileLibAdapter(files, ImgLibActivity.this);
                // With four columns, 10 images fill two full rows and two cells of a third.
                mImgRecycle.setLayoutManager(new GridLayoutManager(ImgLibActivity.this, 4));
                imgFileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // getItem reads the current adapter's reversed copy, so the dialog opens
                        // the file of the tapped cell.
                        showImgDetailDialog(imgFileLibAdapter.getItem(position));
                    }
                });
                mImgRecycle.setAdapter(imgFileLibAdapter);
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
            // The user can dismiss the dialog by cancelling it.
            dialog.setCanCancel(true);
            ImageView imageView = convertView.findViewById(R.id.iv_img);
            TextView imgName = convertView.findViewById(R.id.tv_img_name);
            imgName.setText(imgFile.getName());
            // skipMemoryCache keeps this full-size load out of Glide's memory cache.
            RequestOptions options = new RequestOptions().skipMemoryCache(true);
            // The scale listener sets the view's scale type from the image's width and height
            // before Glide puts the image in the view.
            Glide.with(this).load(imgFile.getPath()).apply(options)
                    .listener(new ImgLibScaleListener(this, imageView))
                    .into(imageView);
            // Buttons 0 and 1 send the file to two fixed packages, and button 2 opens the
            // unrestricted chooser.
            convertView.findViewById(R.id.iv_share_0).setOnClickListener(new ImgLibShareWeChatListener(this, imgFile));
            convertView.findViewById(R.id.iv_share_1).setOnClickListener(new ImgLibShareQqListener(this, imgFile));
            convertView.findViewById(R.id.iv_share_2).setOnClickListener(new ImgLibShareDefaultListener(this, imgFile));
        });
    }

    /**
     * Shares a file through ACTION_SEND. pkgName is a target package name, and an empty value lets
     * the system chooser offer every app.
     */
    final void showPath(String path, String pkgName) {
        // A null or empty path gives an error toast and ends the share.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(getResources().getString(R.string.share_error));
            return;
        }
        Log.d("shareFile", path);
        File file = new File(path);
        // A path whose file is gone returns quietly with no toast.
        if (!file.exists()) {
            return;
        }
        Intent shareSE = new Intent(Intent.ACTION_SEND);
        // When the package name is empty no target package is set, so any app that accepts the
        // intent appears in the chooser.
        if (!TextUtils.isEmpty(pkgName)) {
            shareSE.setPackage(pkgName);
        }
        // The authority must match a declared FileProvider, and the file must lie under its
        // configured paths, or this call throws.
        Uri imgUri = FileProvider.getUriForFile(this, "com.eldarix.audio.fileprovider", file);
        shareSE.putExtra(Intent.EXTRA_STREAM, imgUri);
        shareSE.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareSE.setType("image/gif");
        // Because setFlags overwrites every flag added before it, the read grant is added once
        // more on the next line.
        shareSE.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareSE.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareSE, getResources().getString(R.string.share)));
        // The API-level string is parsed to an int, for example "24" to 24, and at 5 or more the
        // activity transition animation is turned off.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
            overridePendingTransition(0, 0);
        }
    }
}
