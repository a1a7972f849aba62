/*
 * Base for fragments that mirrors the activity base. onCreate builds the view model named by the
 * subclass's generic argument, and onCreateView inflates layoutId once and keeps the root.
 * onViewCreated binds views, then runs initView, initViewModel and initData in that order.
 * onDestroyView releases the ButterKnife binding.
 */
package com.eldarix.audio.base;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldarix.audio.utils.ClassUtils;

public abstract class BaseFragment<T extends BaseViewModel> extends Fragment {

    private Unbinder unbinder;
    protected T viewModel;
    protected View root;

    public Context context;

    public String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, after the fragment is attached, so this is the host activity.
        context = getActivity();
        ARouter.getInstance().inject(this);
        Class viewModelClass = ClassUtils.getActualTypeArgument(getClass());
        // Scoped to this fragment rather than its host, so two fragments in one activity do not
        // share a model.
        this.viewModel = (T) ViewModelProviders.of(this).get(viewModelClass);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing root lets a fragment coming back from the back stack keep its old views, but
        // onViewCreated still runs each time, so the init hooks run again on the same views.
        if (root == null) {
            root = inflater.inflate(layoutId(), container, false);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        initViewModel();
        initData();

    }

    protected abstract void initData();

    protected abstract void initViewModel();

    protected abstract int layoutId();

    protected abstract void initView(@NonNull View view, @Nullable Bundle savedInstanceState);

    public String getResString(int strID) {
        return getResources().getString(strID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; the null check covers a view that
        // was never created or was already unbound.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
