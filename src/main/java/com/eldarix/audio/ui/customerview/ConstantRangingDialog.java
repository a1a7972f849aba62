/*
 * Bottom-sheet dialog that lists contacts, where tapping a row's ring icon toggles that contact's
 * custom ringtone to the audio file given as a path. The constructor turns the path into a file
 * URI. onCreate builds the adapter from the list and that URI, and the click handler writes the
 * choice to the Contacts provider through setRanging, then mirrors it in the row's bean and
 * refreshes the row.
 */
package com.eldarix.audio.ui.customerview;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldarix.audio.R;
import com.eldarix.audio.bean.PhoneConstantBean;
import com.eldarix.audio.ui.adapter.ConstantRangingAdapter;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConstantRangingDialog extends Dialog implements View.OnClickListener {

    private RecyclerView mConstantRv;
    /**
     * The three-argument constructor replaces this list with the caller's; the one-argument
     * constructor keeps it empty and leaves rangingPath and rangingUri null.
     */
    private List<PhoneConstantBean> data = new ArrayList<>();
    private ConstantRangingAdapter constantRangingAdapter;
    private Uri rangingUri;
    private String rangingPath;
    private Context mContext;
    private Vibrator vibrator;

    public ConstantRangingDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
    }

    public ConstantRangingDialog(Context context, List<PhoneConstantBean> constantBeans, String path) {
        super(context, R.style.ActionSheetDialogStyle);
        data = constantBeans;
        rangingPath = path;
        mContext = context;
        // Its string form is both the value written to the contact and the value compared with
        // each bean's current ringtone, so the toggle only recognises this exact file URI.
        rangingUri = Uri.fromFile(new File(rangingPath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_constant_ranging);
        mConstantRv = findViewById(R.id.rv_dialog_constant);
        Window dialogWindow = getWindow();
        // Pins the window to the bottom edge; with zero decor padding, a transparent background
        // and MATCH_PARENT width the sheet spans the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initListener();
        vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        constantRangingAdapter = new ConstantRangingAdapter(data,mContext,rangingUri);
        mConstantRv.setLayoutManager(new LinearLayoutManager(mContext));
        mConstantRv.setAdapter(constantRangingAdapter);
        constantRangingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_rang:
                        PhoneConstantBean constantBean = constantRangingAdapter.getData().get(position);
                        String contactId = constantBean.getId();
                        String uri = rangingUri.toString();
                        // Toggle: if the contact's ringtone already equals this file's URI the
                        // column is written as null to clear it, otherwise the URI is written and
                        // the phone vibrates for 30 ms.
                        if (constantBean.getRanging()!=null&&constantBean.getRanging().equals(uri)) {
                            setRanging(contactId,null);
                            constantBean.setRanging(null);
                            ToastUtils.showToast("取消成功");
                        } else {
                            setRanging(contactId,uri);
                            constantBean.setRanging(uri);
                            vibrator.vibrate(30);
                            ToastUtils.showToast("设置成功");
                        }
                        // Puts the updated bean back at the same position so the adapter redraws
                        // that row with its new state.
                        constantRangingAdapter.setData(position, constantBean);
                        break;
                }
            }
        });
    }

    private void initListener(){
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 更新联系人铃声
     **/
    private void setRanging(String id, String path) {
        // A null value clears CUSTOM_RINGTONE, so the contact goes back to the default ringtone.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, path);
        // Updates the rows whose _ID equals id; the logged count is the number changed, 0 when no
        // contact matches. Writing needs the WRITE_CONTACTS permission, without which the resolver
        // throws SecurityException.
        int update = mContext.getContentResolver().
                update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = " + id, null);
        LogUtils.d("update line= " + update);
    }

}
