package com.dorsavik.zeyun.zexabox.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;

/**
 * Small static helpers: text checks, network type, device id, sizes, window dimming, logout
 * clearing.
 */
public class AndroidUtil {

    public static boolean strIsEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Sent as dMac; never null.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Clears the logged-in user's values on logout and keeps the phone as the old phone, so the
     * next login of the same phone keeps its queued transfers.
     */
    public static void ClearSharePreUtil(Context context) {
        String phone = SharePreUtil.getPhone(context);
        SharedPreferences.Editor editor = SharePreUtil.getSp(context).edit();
        for (String key : SharePreUtil.USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        SharePreUtil.putOldPhone(context, phone);
    }

    /**
     * A size in bytes as text, e.g. "2048" → "2.00 kB"; text that is not a number is returned as
     * is.
     */
    public static String formatSize(Context context, String size) {
        try {
            return Formatter.formatFileSize(context, Long.parseLong(size.trim()));
        } catch (Exception e) {
            return size;
        }
    }

    /**
     * Dims (alpha < 1) or restores (1.0) the window of the given activity.
     */
    public static void lightOff(float alpha, Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Dark status bar icons over the light screen, where the platform allows it.
     */
    public static void setStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
