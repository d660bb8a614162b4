/*
 * Splash screen that shows its layout, waits for ServerConfig to finish loading, then logs the
 * live URL and opens VideoActivity. It finishes itself, so Back from the player does not return to
 * the splash.
 */
package com.renvito.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.config.ServerConfig;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.DevLog;

public class AppSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Getting the analytics instance starts analytics before the config load; the returned
        // object is not kept.
        FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_appsplash);

        ServerConfig.loadConfig(this, new ServerConfig.ConfigListener() {

            @Override
            public void onConfigLoaded(ServerConfig config) {
                DevLog.logWarn(ServerConfig.getLiveUrl());
                Intent intent = VideoActivity.createIntent(AppSplashActivity.this);
                startActivity(intent);
                finish();
            }
        });
    }
}
