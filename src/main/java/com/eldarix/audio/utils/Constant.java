/*
 * Holds the shared string keys, numeric type codes and advertising identifiers used across the
 * app.
 */
package com.eldarix.audio.utils;

public class Constant {


    //第一次进入app
    public static final String FIRST_ENTER = "first_enter";
    public static final String USERNAME = "username";
    public static final String USERPASSWORD = "userpassword";
    public static final String TOKEN = "token";
    public static final String LOGININFO = "logininfo";
    public static final String ISSHOWVERIFICATION = "isShowVerification";
    /**
     * HUAWEI_LOGININFO has the same value as LOGININFO, so the two names point to one stored
     * entry.
     */
    public static final String HUAWEI_LOGININFO = "logininfo";
    public static final String HUAWEI_PAY = "huaweipay";
    public static final String IS_CITY_FREE = "is_city_free";


    public static final String ADDFRIEND = "TITLE_ADD_FRIEND";
    public static final String ADDFRIENDREQUEST = "TITLE_ACCEPT_FRIEND_REQUEST";


    public static final String FIRST_HELP = "first_help";
    public static final String READPROTOCOL = "readprotocol";

    /**
     * Four distinct int codes from 0 to 3. Changing a value changes the meaning of any code that
     * has already been stored or passed around.
     */
    public static final int USER_PROTOCOL = 0;
    public static final int PRIVACY_PROTOCOL = 1;
    public static final int PAY = 2;
    public static final int PAY_AUTO = 3;


    public static final String AD_APP_ID = "YOUR_AD_APP_ID";
    public static final String AD_SPLASH_ID = "YOUR_AD_SPLASH_ID";
    public static final String AD_BANNER_ID = "YOUR_AD_BANNER_ID";
    public static final String AD_BANNER_ID2 = "YOUR_AD_BANNER_ID2";
    public static final String AD_FULL_ID = "YOUR_AD_FULL_ID";

    public static final String IS_SHOW_AD = "is_show_id";



}
