/*
 * Static helpers that read the app's own package details, check whether other packages are
 * installed, launch activities, read assets and detect the current audio output. Every helper that
 * uses the static context field depends on init having been called first; methods that take a
 * Context parameter use that parameter instead. Lookup failures are printed and replaced by
 * defaults (0, "1.0.0", null, empty string or false) instead of being thrown.
 */
package com.eldarix.audio.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppInfoUtils {
    /**
     * Set by init and read by most methods here. It stays null until init runs, so those methods
     * throw NullPointerException if called earlier.
     */
    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static String getAppPackage() {
        return context.getPackageName();
    }

    /**
     * 获取app version code
     *
     * @return
     */
    public static int getAppVersionCode() {
        int version = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getAppVersionName() {
        PackageManager pm = context.getPackageManager();
        // "1.0.0" is only a fallback, kept when the package lookup throws.
        String version = "1.0.0";
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static PackageInfo getAppInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 跳转指定的页面
     *
     * @param context
     * @param destination
     */
    public static void goActivity(Context context, Class<? extends Activity> destination) {
        Intent intent = new Intent();
        intent.setClass(context, destination);
        context.startActivity(intent);
    }

    public static String metadata(String name) {
        String value;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference. An empty string is returned only when the package lookup itself fails.
            value = String.valueOf(appInfo.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            value = "";
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 检测是否存在某个应用
     * @param packageName
     * @return
     */
    public static boolean checkApkExist(String packageName) {
        boolean isHave = true;
        // A null or empty name counts as not installed without asking PackageManager. Otherwise
        // the result depends only on whether getApplicationInfo throws NameNotFoundException.
        if(packageName != null && !"".equals(packageName)){
            try {
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                isHave =false;
            }
        }else{

            isHave = false;
        }
        return isHave;
    }

    public static boolean checkHuaweiExist() {
        boolean isHave = true;

            try {
                // Same lookup as checkApkExist, but for one fixed package name.
                context.getPackageManager().getApplicationInfo("com.huawei.hwid",
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                isHave =false;
            }

        return isHave;
    }

    public static boolean checkAppExist(String packageName) {
        boolean isHave = true;

            try {
                // Unlike checkApkExist, this passes a null or empty name straight to
                // PackageManager.
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                isHave =false;
            }

        return isHave;
    }
    public static String getAppName() {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getApplicationLabel resolves this package's display label. An empty string is
            // returned if the lookup fails.
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */

    public static String readAssets(Context context, String path) {
        StringBuilder result = new StringBuilder();
        try {
            // Reads the asset as UTF-8 and joins its lines without line breaks. On any exception,
            // the text read so far is returned, which may be an empty string.
            InputStream inputStream = context.getAssets().open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * 判断是否是debug版本
     * @param context
     * @return
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the debuggable flag bit in the given context's application info, and returns
            // false on any exception.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 1 for a wired headset, and 2 when Bluetooth is enabled and an A2DP, headset or
     * health profile is connected. Returns -1 when the device has no Bluetooth adapter, and -2 in
     * all other cases, including Bluetooth being off.
     */
    public static int getHeadSetStatus(Context context) {
        //获取设备管理服务
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //判断是否使用有线耳机输出
        if (audioManager.isWiredHeadsetOn()) {
            return 1;
        } else {
            //没使用有线耳机，检测蓝牙耳机
            //获取蓝牙适配器
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return -1;
            } else {
                if (bluetoothAdapter.isEnabled()){
                    //获取a2dp、headset、health连接状态
                    int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                    int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                    int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
                    int flag;
                    // The profiles are checked in the order A2DP, headset, health. flag only
                    // records whether one of them is connected, since any value other than -1
                    // leads to 2.
                    if (a2dp == BluetoothProfile.STATE_CONNECTED){
                        flag = a2dp;
                    }else {
                        if (headset == BluetoothProfile.STATE_CONNECTED){
                            flag = headset;
                        }else
                            if (health == BluetoothProfile.STATE_CONNECTED){
                                flag = health;
                            }else {
                                flag = -1;
                            }
                    }

                    if (flag != -1) {
                        //蓝牙耳机已连接
                        return 2;
                    }
                }
            }
        }

        //蓝牙耳机未连接
        return -2;
    }
}
