/*
 * Lists the device's videos in a RecyclerView with a name search box; tapping a row opens a detail
 * screen, and the more icon opens a file edit dialog. initData builds the adapter, requests
 * getPhoneVideoLib when read-storage permission is granted, and wires the click, search and
 * keyboard listeners. The observer set in initViewModel stores a reversed copy of each delivered
 * list in srcData, shows it and starts a thumbnail task for each item. Searching filters srcData
 * into a fresh list. An UpdatePhoneVideoEvent asks for a reload half a second later, and the
 * result arrives through the same observer.
 */
package com.eldarix.audio.ui.fragment.lib;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseFragment;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.UpdatePhoneVideoEvent;
import com.eldarix.audio.ui.adapter.VideoFileLibAdapter;
import com.eldarix.audio.ui.customerview.FileEditDialog;
import com.eldarix.audio.ui.viewmodel.LibViewModel;
import com.eldarix.audio.utils.BitmapUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件库
 */
public class VideoPhoneLibFragment extends BaseFragment<LibViewModel> {

    @BindView(R.id.rv_lib_audio)
    RecyclerView recyclerView;
    /**
     * Holds either srcData itself or a filtered list. The click handlers index into its current
     * data, so a tapped position refers to the row shown on screen.
     */
    private VideoFileLibAdapter videoFileLibAdapter;
    @BindView(R.id.ed_file_select_search)
    EditText mSearchEd;
    @BindView(R.id.tv_file_select_clean)
    TextView mCleanTv;
    /**
     * Full unfiltered list in display order. Each delivery replaces it with a new list, and the
     * search filter reads it without ever changing it.
     */
    List<MediaBean> srcData = new ArrayList<>();
    private FileEditDialog fileEditDialog;
    /**
     * Kept so that onDestroyView can remove the same instance that initData added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private Gson gson = new Gson();

    @Override
    protected int layoutId() {
        return R.layout.fragment_lib_audio;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        videoFileLibAdapter = new VideoFileLibAdapter(new ArrayList<>(), getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(videoFileLibAdapter);
        PackageManager pm = requireActivity().getPackageManager();
        // Checked against this app's own package. When permission is not granted, no load is
        // requested and the list stays empty, though an UpdatePhoneVideoEvent still calls
        // getPhoneVideoLib without this check.
        boolean permission = (PackageManager.PERMISSION_GRANTED
                == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", requireActivity().getPackageName()));
        if (permission) {
            viewModel.getPhoneVideoLib();
        } else {
            LogUtils.d("没有读取文件权限");
        }

        EventBus.getDefault().register(this);

        videoFileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap serializes that item with gson for the detail screen. The more icon
                // opens a FileEditDialog on the item's path with the int argument 3, while the
                // user-video fragment passes 2.
                if (view.getId() == R.id.rl_item_file_lib) {
                    JumpUtils.goVideoDetail(gson.toJson(videoFileLibAdapter.getData().get(position)));
                } else if (view.getId() == R.id.iv_more) {
                    fileEditDialog = new FileEditDialog(getActivity(),
                            new File(videoFileLibAdapter.getData().get(position).getPath()), 3);
                    fileEditDialog.show();
                }
            }
        });
        mSearchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (srcData == null || videoFileLibAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    mCleanTv.setVisibility(View.GONE);
                    videoFileLibAdapter.setNewData(srcData);
                } else {
                    // Case-sensitive substring match on getSong: with songs "cat run" and "Cat
                    // nap", the query "cat" keeps only the first. The result is a new list, so
                    // srcData is never narrowed.
                    List<MediaBean> data = new ArrayList<>();
                    for (int i = 0; i < srcData.size(); i++) {
                        if (srcData.get(i).getSong().contains(s)) {
                            data.add(srcData.get(i));
                        }
                    }
                    videoFileLibAdapter.setNewData(data);
                    mCleanTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //监听键盘高度变化
        mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = screenHeight - rect.bottom;
                // Counts the keyboard as shown when it covers more than a third of the root
                // height. With a root of 2000 px, a visible bottom of 1200 gives 800 > 666
                // (shown); a bottom of 1900 gives 100, so the search box loses focus. This check
                // runs on every layout pass.
                boolean isKeypadShowing = keypadHeight > screenHeight / 3;
                if (!isKeypadShowing) {
                    mSearchEd.clearFocus();
                }
            }
        });
    }

    @Override
    protected void initViewModel() {
        // The observer follows the fragment view's lifecycle, so it goes with the view it fills.
        viewModel.phoneLiveData.observe(getViewLifecycleOwner(), new Observer<List<MediaBean>>() {
            @Override
            public void onChanged(List<MediaBean> data) {
                // A copy is reversed ([a, b, c] shows as [c, b, a]), so the view model's list
                // keeps its order for a redelivery.
                srcData = new ArrayList<>(data);
                Collections.reverse(srcData);
                // Uses the adapter created in initData, so initData has to run before the first
                // delivery.
                videoFileLibAdapter.setNewData(srcData);
                getVideoThumb(srcData);
            }
        });
    }

    /**
     * Setting empty text fires onTextChanged, which restores srcData and hides this button.
     */
    @OnClick({R.id.tv_file_select_clean})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_file_select_clean) {
            mSearchEd.setText("");
        }
    }

    /**
     * Queues one task per item on AppExecutors.runDbIO. Each task saves a thumbnail from the video
     * path and song name, writes the returned path onto the bean the adapter shares, and posts
     * notifyItemChanged for that index to the UI thread. A failure is printed and affects only its
     * own item.
     */
    private void getVideoThumb(List<MediaBean> videoBeanList) {
        for (int i = 0; i < videoBeanList.size(); i++) {
            final int finalI = i;
            AppExecutors.runDbIO(new Runnable() {
                @Override
                public void run() {
                    try {
                        String thumbPath = BitmapUtils.saveBitmapFile(videoBeanList.get(finalI).getPath(), videoBeanList.get(finalI).getSong());
                        videoBeanList.get(finalI).setImagePath(thumbPath);
                        if (null != videoFileLibAdapter) {
                            requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    videoFileLibAdapter.notifyItemChanged(finalI, videoBeanList);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Runs on the main thread. The new list reaches the screen through the observer, which
     * replaces srcData and restarts the thumbnail tasks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdatePhoneVideoEvent updatePhoneVideoEvent) {
        //延迟0.5秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.getPhoneVideoLib();
            }
        }, 500);
        LogUtils.d("收到11UpdatePhoneVideoEvent");
    }


    @Override
    public void onDestroyView() {
        // Removed while the view is still in the window, so the window stops calling into this
        // fragment; initData adds it again when the view is recreated.
        mSearchEd.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event delivery that initData registered.
        EventBus.getDefault().unregister(this);
    }


}
