/*
 * Shows the files from LibViewModel's fileLiveData in a two-column grid, newest first by reversing
 * each emitted list, and lets the user open an item or delete it. initData builds the adapter and
 * asks the view model to load only when external-storage read permission is granted. Each load or
 * reload arrives through the observer set up in initViewModel, which swaps srcData and feeds the
 * adapter. Deleting goes through a confirmation dialog that removes the file, asks for a media
 * scan of its path and reloads, so the grid refreshes through that same observer. An image preview
 * dialog with share buttons hands the file to showPath.
 */
package com.eldarix.audio.ui.activity.lib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.adapter.SleepLibAdapter;
import com.eldarix.audio.ui.viewmodel.LibViewModel;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepLibActivity extends BaseActivity<LibViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_file_lib)
    RecyclerView recyclerView;
    @BindView(R.id.tv_lib_null)
    TextView mNullTv;
    @BindView(R.id.tv_msg)
    TextView mMsgTv;
    /**
     * Replaced on every emission of fileLiveData and never changed in place; positions from
     * adapter clicks index into it, so it must stay the same list the adapter was given.
     */
    List<File> srcData = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_lib_file;
    }

    @Override
    protected void initViewModel() {
        // Each emission replaces srcData with a reversed copy, so the adapter and the click handler
        // see the same reversed list and a redelivery of the same list keeps its order.
        viewModel.fileLiveData.observe(this, data -> {
            srcData = new ArrayList<>(data);
            // On an empty list the empty-state text is left as it is and nothing is reversed; a
            // non-empty emission of [a, b, c] is shown as c, b, a.
            if (srcData.size() > 0) {
                mNullTv.setVisibility(View.GONE);
                Collections.reverse(srcData);
            }
            sleepLibAdapter.setNewData(srcData);
        });
    }

    /**
     * Created in initData; the observer in initViewModel uses it, so emissions must not be handled
     * before initData has run.
     */
    private SleepLibAdapter sleepLibAdapter;

    @Override
    protected void initView(Bundle saveInstance) {
        mTitleTv.setText(getResString(R.string.lib_sleep));
        mMsgTv.setText(getResString(R.string.sleep_lib_msg));
    }

    @Override
    protected void initData() {
        // Starts with an empty list; real data arrives through setNewData from the observer.
        sleepLibAdapter = new SleepLibAdapter(new ArrayList<>(), this);
        // Two columns fill left then right, so for example five files take three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        recyclerView.setAdapter(sleepLibAdapter);
        PackageManager pm = getPackageManager();
        // The permission check is made against this app's own package; without the grant nothing
        // is loaded.
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()));
        if (permission) {
            // The loaded files come back through fileLiveData, not as a return value, and are
            // handled by the observer.
            viewModel.getSleepLib();
        } else {
            LogUtils.d("没有读取文件权限");
        }

        sleepLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_item_file_select:
                        JumpUtils.goSleepDetail(srcData.get(position).getPath());
                        break;
                    case R.id.iv_delete:
                        //删除文件
                        showDeleteDialog(sleepLibAdapter.getItem(position));
                        break;
                }
            }
        });
    }

    /**
     * Bound by the generated view binding, which wraps this handler in a debouncing listener.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Holds the dialog returned by CustomDialog.show so it can be reached after onBind has run.
     */
    private CustomDialog mImgDetailDialog;

    /**
     * Previews an image file with its name and three share buttons; skipMemoryCache keeps the
     * decoded image out of Glide's memory cache.
     */
    private void showImgDetailDialog(File file) {
        mImgDetailDialog = CustomDialog.show(this, R.layout.dialog_img_detail, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View customDialogView) {
                dialog.setCanCancel(true);
                ImageView imageView = customDialogView.findViewById(R.id.iv_img);
                TextView nameTv = customDialogView.findViewById(R.id.tv_img_name);
                nameTv.setText(file.getName());
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true);//不做内存缓存;
                Glide.with(SleepLibActivity.this)
                        .load(file.getPath())
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's default
                                // behaviour.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                //TODO 这里应该返回false,否则没法显示
                                int width = resource.getIntrinsicWidth();
                                int height = resource.getIntrinsicHeight();
                                if (width > height) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else if (width <= height) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                // Returning false lets Glide go on and set the drawable into
                                // imageView itself.
                                return false;
                            }
                        })
                        .into(imageView);

                (customDialogView.findViewById(R.id.iv_share_0)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing a package name restricts the send intent to that one app.
                        showPath(file.getPath(), "com.tencent.mm");
                    }
                });

                (customDialogView.findViewById(R.id.iv_share_1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPath(file.getPath(), "com.tencent.mobileqq");
                    }
                });

                (customDialogView.findViewById(R.id.iv_share_2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty package skips setPackage in showPath, so every app that accepts
                        // the intent is offered in the chooser.
                        showPath(file.getPath(), "");
                    }
                });
            }
        });
    }

    /**
     * Sends the file at path through a chooser, limited to package pack when pack is non-empty. An
     * empty path shows a share-error toast, and a path to a missing file returns silently. The
     * file is exposed as a content URI through the app's FileProvider authority, with read
     * permission granted to the receiver.
     */
    final void showPath(String path, String pack) {


        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(getResources().getString(R.string.share_error));
            return;
        }
        Log.d("shareFile", path);
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(pack)) {
            intent.setPackage(pack);
        }
        Uri u = FileProvider.getUriForFile(this, "com.eldarix.audio.fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, u);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/gif");
        // setFlags replaces every flag set so far, including the read grant added above, which is
        // why the grant is added again on the next line.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
        // Build.VERSION.SDK is the API level as a string; a zero transition removes the animation
        // for the chooser that was just started.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Kept as a field because the OK and cancel handlers, created inside onBind, dismiss the
     * dialog through this reference.
     */
    CustomDialog mDeleteDialog;

    /**
     * Asks for confirmation before deleting file; cancelling only dismisses the dialog.
     */
    private void showDeleteDialog(File file) {
        mDeleteDialog = CustomDialog.show(this, R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View customDialogView) {
                dialog.setCanCancel(true);
                TextView tvTitle = customDialogView.findViewById(R.id.tv_title);
                TextView tvMsg = customDialogView.findViewById(R.id.tv_msg);
                TextView tvOk = customDialogView.findViewById(R.id.tv_ok);
                TextView tvCancel = customDialogView.findViewById(R.id.tv_cancel);
                tvTitle.setText(getResources().getString(R.string.title));
                tvMsg.setText(getResources().getString(R.string.file_edit_delete_msg));
                tvOk.setText(getResources().getString(R.string.delete));
                (customDialogView.findViewById(R.id.tv_ok)).setOnClickListener(view -> {
                    // The path is read before deletion so it can still be handed to the media scan
                    // after the file is gone.
                    String path = file.getPath();
                    FileUtils.deleteDir(file);
                    AppFileUtil.mediaScanner(path);
                    mDeleteDialog.doDismiss();
                    // Reloading emits a new list through fileLiveData, so the grid refreshes
                    // without the adapter being touched here.
                    viewModel.getSleepLib();
                });
                (customDialogView.findViewById(R.id.tv_cancel)).setOnClickListener(view -> mDeleteDialog.doDismiss());
            }
        });
    }
}
