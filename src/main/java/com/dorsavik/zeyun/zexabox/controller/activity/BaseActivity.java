package com.dorsavik.zeyun.zexabox.controller.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.dorsavik.zeyun.zexabox.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Base of the app's screens: toasts, transfer notifications, QQ share and the full-screen layout.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String CHANNEL_ID = "zeyun_transfer";
    /**
     * The screen last resumed; static members such as shareToQQ act on it.
     */
    protected static Activity activity;

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a plain notification; tapping it opens the transfer list on the page of kind
     * (0 download, 1 upload).
     */
    public void showNotification(Context context, int id, String title, String text, int kind) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.tran_list), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, TranListActivity.class);
        intent.putExtra("tag", kind);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }

    /**
     * Called after each download task starts. The task already carries its listener, and the
     * transfer list registers its own when it shows the task, so nothing more is needed here.
     */
    public void updateRegister() {
    }

    /**
     * Shares a link to QQ from the screen last resumed.
     */
    public static void shareToQQ(Tencent tencent, IUiListener listener, String title, String summary,
                                 String imageUrl, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", targetUrl);
        tencent.shareToQQ(activity, params, listener);
    }

    //状态栏透明，弄全屏布局
    public void fullScreen() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
