/*
 * Typed getters and setters over one private SharedPreferences file: each public method names a
 * fixed key and goes through the private string or boolean helpers, or reads the int sort type
 * directly. Writes use apply, so they return before the value reaches disk while later reads in
 * the process already see it. Missing keys read as "", false or 0. AndroidUtil.ClearSharePreUtil
 * removes the keys in USER_KEYS on logout.
 */
package com.dorsavik.zeyun.zexabox.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored user values and switches, all in one SharedPreferences file.
 */
public class SharePreUtil {

    /**
     * All values live in this file; renaming it would leave values already stored unreachable.
     */
    private static final String SP_NAME = "zeyun_config";
    // 登录用户的值，注销时清除（old_phone 和开关不在其中）
    static final String[] USER_KEYS = {"account", "account_id", "birthday", "email", "user_name", "gender",
            "user_avatar", "phone", "role", "root_id", "user_token", "master_id", "status", "is_update_user"};

    /**
     * Package access lets AndroidUtil edit the same file directly when clearing user keys.
     */
    static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply writes in the background and reports no failure.
        getSp(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // A missing key returns "", so these getters give no null for an unset value.
        return getSp(context).getString(key, "");
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        // A missing key returns false, so every switch starts off.
        return getSp(context).getBoolean(key, false);
    }

    public static void putAccount(Context context, String value) {
        putString(context, "account", value);
    }

    /**
     * Reads "" once the account has been cleared at logout.
     */
    public static String getAccount(Context context) {
        return getString(context, "account");
    }

    /**
     * account_id is one of USER_KEYS and is removed at logout.
     */
    public static void putAccountId(Context context, String value) {
        putString(context, "account_id", value);
    }

    public static String getAccountId(Context context) {
        return getString(context, "account_id");
    }

    public static void putBirthday(Context context, String value) {
        putString(context, "birthday", value);
    }

    public static String getBirthday(Context context) {
        return getString(context, "birthday");
    }

    public static void putEmail(Context context, String value) {
        putString(context, "email", value);
    }

    public static String getEmail(Context context) {
        return getString(context, "email");
    }

    public static void putUserName(Context context, String value) {
        putString(context, "user_name", value);
    }

    public static String getUserName(Context context) {
        return getString(context, "user_name");
    }

    public static void putGender(Context context, String value) {
        putString(context, "gender", value);
    }

    public static String getGender(Context context) {
        return getString(context, "gender");
    }

    public static void putUserAvatar(Context context, String value) {
        putString(context, "user_avatar", value);
    }

    public static String getUserAvatar(Context context) {
        return getString(context, "user_avatar");
    }

    /**
     * phone is cleared at logout, after ClearSharePreUtil has copied it to old_phone.
     */
    public static void putPhone(Context context, String value) {
        putString(context, "phone", value);
    }

    public static String getPhone(Context context) {
        return getString(context, "phone");
    }

    /**
     * old_phone is outside USER_KEYS, so it survives logout; ClearSharePreUtil writes the current
     * phone here.
     */
    public static void putOldPhone(Context context, String value) {
        putString(context, "old_phone", value);
    }

    public static String getOldPhone(Context context) {
        return getString(context, "old_phone");
    }

    public static void putRole(Context context, String value) {
        putString(context, "role", value);
    }

    public static String getRole(Context context) {
        return getString(context, "role");
    }

    /**
     * root_id, master_id and status are written here but have no getters in this class.
     */
    public static void putRooid(Context context, String value) {
        putString(context, "root_id", value);
    }

    /**
     * user_token is in USER_KEYS, so after logout it reads as "".
     */
    public static void putUserToken(Context context, String value) {
        putString(context, "user_token", value);
    }

    public static String getUserToken(Context context) {
        return getString(context, "user_token");
    }

    public static void putMasterid(Context context, String value) {
        putString(context, "master_id", value);
    }

    public static void putStatus(Context context, String value) {
        putString(context, "status", value);
    }

    /**
     * Stored as a boolean but listed in USER_KEYS, so logout clears it back to the default false.
     */
    public static void putIsUpdateUser(Context context, boolean value) {
        putBoolean(context, "is_update_user", value);
    }

    public static boolean getIsUpdateUser(Context context) {
        return getBoolean(context, "is_update_user");
    }

    /**
     * This and the other switches below are not in USER_KEYS and survive logout.
     */
    public static void putIsWifiTran(Context context, boolean value) {
        putBoolean(context, "is_wifi_tran", value);
    }

    public static boolean getIsWifiTran(Context context) {
        return getBoolean(context, "is_wifi_tran");
    }

    /**
     * Like every switch here, reads false until it is first set.
     */
    public static void putImageShowType(Context context, boolean value) {
        putBoolean(context, "image_show_type", value);
    }

    public static boolean getImageShowType(Context context) {
        return getBoolean(context, "image_show_type");
    }

    public static void putVideoShowType(Context context, boolean value) {
        putBoolean(context, "video_show_type", value);
    }

    public static boolean getVideoShowType(Context context) {
        return getBoolean(context, "video_show_type");
    }

    /**
     * The backup switches are separate keys, each false until set; setting one does not touch the
     * others.
     */
    public static void putIsAudioBackup(Context context, boolean value) {
        putBoolean(context, "is_audio_backup", value);
    }

    public static boolean getISAudioBackup(Context context) {
        return getBoolean(context, "is_audio_backup");
    }

    public static void putIsContactBackup(Context context, boolean value) {
        putBoolean(context, "is_contact_backup", value);
    }

    public static boolean getIsContactBackup(Context context) {
        return getBoolean(context, "is_contact_backup");
    }

    public static void putIsDocumentBackup(Context context, boolean value) {
        putBoolean(context, "is_document_backup", value);
    }

    public static boolean getIsDocumentBackup(Context context) {
        return getBoolean(context, "is_document_backup");
    }

    public static void putIsImageBackup(Context context, boolean value) {
        putBoolean(context, "is_image_backup", value);
    }

    public static boolean getIsImageBackup(Context context) {
        return getBoolean(context, "is_image_backup");
    }

    public static void putIsSmsBackup(Context context, boolean value) {
        putBoolean(context, "is_sms_backup", value);
    }

    public static boolean getIsSmsBackup(Context context) {
        return getBoolean(context, "is_sms_backup");
    }

    public static void putIsVideoBackup(Context context, boolean value) {
        putBoolean(context, "is_video_backup", value);
    }

    public static boolean getIsVideoBackup(Context context) {
        return getBoolean(context, "is_video_backup");
    }

    /**
     * sort_type is stored as an int, outside the string helpers, and survives logout.
     */
    public static void putSortType(Context context, int value) {
        getSp(context).edit().putInt("sort_type", value).apply();
    }

    public static int getSortType(Context context) {
        // Default 0 means FileComparator sorts by time ascending until a type is saved.
        return getSp(context).getInt("sort_type", 0);
    }
}
