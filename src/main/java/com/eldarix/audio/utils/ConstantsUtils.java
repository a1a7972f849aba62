/*
 * Reads the device contacts through the ContentResolver into a list of PhoneConstantBean objects,
 * taking four columns from each contact row.
 */
package com.eldarix.audio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.eldarix.audio.bean.PhoneConstantBean;

import java.util.ArrayList;
import java.util.List;

public class ConstantsUtils {


    // 联系人
    public static Uri phoneUri = ContactsContract.Contacts.CONTENT_URI;
    // 读取电话联系人信息需要以下四个常数
    public static final String NAME = "display_name";// 人名
    public static final String NUM = "phonetic_name";// 姓名拼音
    public static final String ID = "_id";//ID
    public static final String RANGING = "custom_ringtone";//电话铃声

    /**
     * 读取联系人数据
     *
     * @param context context
     */
    public static List<PhoneConstantBean> getPhoneConstant(Context context) {
        List<PhoneConstantBean> constantBeanList = new ArrayList<>();

        ContentResolver content = context.getContentResolver();
        // Queries every contact with no selection and no sort order, so rows come back in the
        // provider's default order. Reading contacts requires the contacts read permission.
        Cursor cursor = content.query(phoneUri, new String[]{NUM, NAME, RANGING, ID}, null, null, null);
        while (cursor.moveToNext()) {
            // Values are passed as name, phonetic name, ringtone, id, which differs from the
            // projection order above. getColumnIndex looks each column up by name, so the
            // projection order does not matter.
            constantBeanList.add(new PhoneConstantBean(cursor.getString(cursor.getColumnIndex(NAME)),
                    cursor.getString(cursor.getColumnIndex(NUM)),
                    cursor.getString(cursor.getColumnIndex(RANGING)),
                    cursor.getString(cursor.getColumnIndex(ID))));
        }
        cursor.close();
        return constantBeanList;
    }


}
