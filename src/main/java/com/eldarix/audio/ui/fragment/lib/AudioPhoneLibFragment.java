/*
 * Shows the phone's audio library as a searchable list. initData builds the adapter, asks
 * LibViewModel for the phone audio when read storage permission is granted, and wires the item
 * clicks, the search box and a keyboard listener. initViewModel turns each list from phoneLiveData
 * into srcData in reversed order. Typing filters srcData into a new list for the adapter without
 * changing srcData, and the clean text view empties the search box, which brings the full list
 * back. An UpdatePhoneAudioEvent reloads the library 500 ms later; EventBus registration lasts
 * from initData to onDestroy, and the layout listener from initData to onDestroyView.
 */
package com.eldarix.audio.ui.fragment.lib;

import android.Manifest;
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
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseFragment;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.event.UpdatePhoneAudioEvent;
import com.eldarix.audio.ui.adapter.AudioFileLibAdapter;
import com.eldarix.audio.ui.customerview.FileEditDialog;
import com.eldarix.audio.ui.viewmodel.LibViewModel;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPhoneLibFragment extends BaseFragment<LibViewModel> {

    @BindView(R.id.rv_lib_audio)
    RecyclerView recyclerView;
    private AudioFileLibAdapter audioFileLibAdapter;
    @BindView(R.id.ed_file_select_search)
    EditText mSearchEd;
    @BindView(R.id.tv_file_select_clean)
    TextView mCleanTv;
    /**
     * The unfiltered list in display order, which is the last delivered list reversed; the search
     * filter reads only from it, and an empty query hands this same list back to the adapter.
     */
    List<MediaBean> srcData = new ArrayList<>();
    /**
     * Holds the last dialog opened from a row; each click on a child view other than the select
     * row replaces it.
     */
    private FileEditDialog fileEditDialog;
    /**
     * Kept so that onDestroyView removes the same listener instance that initData added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private Gson gson = new Gson();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_lib_audio;
    }

    @Override
    protected void initData() {

        // Starts empty, so no rows show until phoneLiveData delivers a list.
        audioFileLibAdapter = new AudioFileLibAdapter(new ArrayList<>(), getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(audioFileLibAdapter);
        // Only READ_EXTERNAL_STORAGE is checked; without it nothing loads here, and the list stays
        // empty until an UpdatePhoneAudioEvent triggers a reload.
        boolean isNeedLoadAudio = requireActivity().getPackageManager().checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE, requireActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED;

        if (isNeedLoadAudio) {
            viewModel.getPhoneAudioLib();
        } else {
            LogUtils.d("没有读取文件权限");
        }
        // Paired with the unregister in onDestroy, not with onDestroyView.
        EventBus.getDefault().register(this);

        audioFileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the filtered list while a
                // search is active, so it matches the row tapped. The select row opens the detail
                // screen with the item passed as a JSON string; any other registered child view
                // opens a FileEditDialog for the item's file.
                if (view.getId() == (R.id.rl_item_file_select)) {
                        String s = gson.toJson(audioFileLibAdapter.getData().get(position));
                        JumpUtils.goAudioDetail(s);
                } else {
                    fileEditDialog = new FileEditDialog(getActivity(), new File(audioFileLibAdapter.getData().
                            get(position).getPath()), 1);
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
                if (srcData == null || audioFileLibAdapter == null) return;
                if (!TextUtils.isEmpty(s)) {
                    List<MediaBean> searchPlaylist = new ArrayList<>();
                    for (int i = 0; i < srcData.size(); i++) {
                        // Case-sensitive substring match on the song name, and the results keep
                        // srcData's order; for example the query "lo" matches "Hello" but not
                        // "LOVE".
                        if (srcData.get(i).getSong().contains(s)) {
                            searchPlaylist.add(srcData.get(i));
                        }
                    }
                    audioFileLibAdapter.setNewData(searchPlaylist);
                    mCleanTv.setVisibility(View.VISIBLE);
                } else {
                    mCleanTv.setVisibility(View.GONE);
                    // Reached when the text is cleared, by hand or through the clean button; it
                    // restores the full list and hides the clean button.
                    audioFileLibAdapter.setNewData(srcData);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Called on every layout pass of the window, not only when the keyboard opens or closes.
        mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // getActivity() is not checked: onDestroyView removes this listener before the
                // fragment can be detached.
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();//获取屏幕的高度
                int heightDifference = screenHeight - r.bottom;//获取键盘高度
                // Example: with a root height of 2400 the threshold is 800; a visible frame ending
                // at 1500 gives a difference of 900, read as keyboard shown, while one ending at
                // 2350 gives 50, so the search box loses focus.
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;//阈值设置为屏幕高度的1/3
                if (!isKeyboardShowing) {
                    //关闭键盘后输入框失焦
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
            public void onChanged(List<MediaBean> mediaBeans) {
                // A copy is reversed, so the view model's list keeps its order for a redelivery.
                srcData = new ArrayList<>(mediaBeans);
                Collections.reverse(srcData);
                // Replaces whatever the adapter held, so on each delivery the full list shows
                // again even while search text remains in the box.
                audioFileLibAdapter.setNewData(srcData);

            }
        });
    }


    @OnClick({R.id.tv_file_select_clean})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_file_select_clean) {
            // Setting empty text goes through onTextChanged, which hides this view and restores
            // the full list.
            mSearchEd.setText("");
        }
    }
    /**
     * Runs on the main thread, so the Handler created here posts to the main looper. The reload
     * runs 500 ms later and does not check the storage permission again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdatePhoneAudioEvent audioEvent) {
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {
                viewModel.getPhoneAudioLib();

            }

        }, 500);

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
        EventBus.getDefault().unregister(this);
    }

}
