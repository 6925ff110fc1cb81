// Stand-in for the Cocos game's main activity: starts the SDK bridge and forwards the lifecycle to the FN core.
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.sg.pf.PlatMr;

public class AppActivity extends Activity {
    /** Notch height the game's video layer keeps clear of. */
    public int videoHairHigh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatMr.instance().initMr(this);
    }

    public void setVideoHairHigh(int high) {
        videoHairHigh = high;
    }

    @Override
    protected void onStart() {
        super.onStart();
        SsjjFNSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SsjjFNSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        SsjjFNSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SsjjFNSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SsjjFNSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
