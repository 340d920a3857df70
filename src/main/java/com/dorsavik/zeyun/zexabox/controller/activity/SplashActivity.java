package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

/**
 * Launcher: shows the app name for a moment, then opens the password login (which forwards a
 * stored session to the main screen).
 */
public class SplashActivity extends BaseActivity {

    private static final long DELAY = 1500;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mGotoLogin = new Runnable() {
        @Override
        public void run() {
            MFGT.gotoPwdLoginActivity(SplashActivity.this);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(mGotoLogin, DELAY);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mGotoLogin);
        super.onDestroy();
    }
}
