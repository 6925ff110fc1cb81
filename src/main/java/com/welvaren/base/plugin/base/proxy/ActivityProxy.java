/*
 * Base for objects that receive a host Activity's lifecycle callbacks and act on that Activity in
 * its place. Every callback here is an empty default for subclasses to override, and onBackPressed
 * defaults to false. The static helpers build or fill an Intent that names the SDK host activity
 * class and tags it with a from marker of "base" plus an action string. SdkHandleActivity reads
 * those extras on launch to pick the proxy that handles the request.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class ActivityProxy {

    /** 日志标记 */
    private static final String TAG = "a";

    /**
     * Set once by the constructor; getActivity and setLandscape act on this object, so
     * setLandscape needs it to be non-null.
     */
    private Activity activity = null;

    public ActivityProxy(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected void setLandscape(boolean isLandscape) {
        // A true argument requests landscape and false requests portrait.
        activity.setRequestedOrientation(
                isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent();
        fillIntent(context, intent, action);
        return intent;
    }

    /**
     * Overwrites any class name, from marker or action already on the intent. A caller's other
     * extras are kept, but these three keys always end up set.
     */
    public static void fillIntent(Context context, Intent intent, String action) {
        intent.setClassName(context, "com.welvaren.sdk.SdkActivity");
        intent.putExtra("_ssjj_from_", "base");
        intent.putExtra("_ssjj_action_", action);
    }

    /**
     * Any exception from filling or starting the intent, such as an undeclared activity, is
     * printed and swallowed, so the caller gets no sign that the launch failed.
     */
    public static void openSdkActivity(Context context, Intent intent, String action) {
        try {
            fillIntent(context, intent, action);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Activity

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * SdkHandleActivity returns a delegate's value here unchanged to its own caller; the default
     * false claims nothing.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    //endregion
}
