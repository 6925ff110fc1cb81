/*
 * The host activity creates a PlatSdkHandleActivity for itself in onCreate and forwards intents,
 * results, configuration changes, permission results and each lifecycle step to it. Each override
 * calls super first and then the handler, so the handler sees the activity after the framework's
 * own step. Back presses go to the handler first.
 */
package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.plugin.base.proxy.PlatSdkHandleActivity;

/**
 * SDK 页面的宿主 Activity：每个调用交给 PlatSdkHandleActivity
 */
public class SdkActivity extends Activity {
    private PlatSdkHandleActivity handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handle is created only here; every other callback dereferences it and relies on onCreate
        // having run first.
        handle = new PlatSdkHandleActivity(this);
        handle.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // A true result means the handler took the press, so the default back action does not run.
        if (!handle.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        handle.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handle.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handle.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
