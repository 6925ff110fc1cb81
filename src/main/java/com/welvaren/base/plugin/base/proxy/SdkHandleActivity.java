/*
 * Entry proxy for the SDK host activity. On creation it reads the launch intent. Only when the
 * from extra equals "base", ignoring case, does it map the action extra to one concrete proxy,
 * store it as the delegate and call the delegate's onCreate. Every later lifecycle, result,
 * configuration, back-press and permission callback is forwarded to that delegate, and ignored
 * when there is none. An unknown action finishes the host. A missing intent or a different from
 * value leaves the activity running with no delegate.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.extension.hf.HFWebViewActivity;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivity;
import com.welvaren.utils.Ut;

public class SdkHandleActivity extends ActivityProxy {

    /** 日志标记 */
    private static final String TAG2 = "SdkHandleActivity";

    /**
     * Null until handleAction matches an action. Once set, it makes any repeated onCreate return
     * early, so the first delegate is kept for the life of this instance.
     */
    protected ActivityProxy delegate = null;

    public SdkHandleActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Ut.logBaseI(TAG2, "onCreate");

        if (delegate != null) {
            Ut.logBaseI(TAG2, "has onCreate!");
            return;
        }

        Intent intent = getActivity().getIntent();
        if (intent == null) {
            Ut.logBaseI(TAG2, "intent = null");
            return;
        }
        Ut.logBaseI(TAG2, "intent = " + intent);
        String from = intent.getStringExtra("_ssjj_from_");
        if (!"base".equalsIgnoreCase(from)) {
            Ut.logBaseI(TAG2, "not base");
            return;
        }
        String action = intent.getStringExtra("_ssjj_action_");
        // Appending an empty string turns a missing action into the text "null". That text matches
        // no branch, so handleAction returns false and the host finishes instead of throwing on a
        // null string.
        boolean ok = handleAction(savedInstanceState, action + "");
        if (!ok) {
            getActivity().finish();
        }

        // Runs after the delegate's onCreate, and even when finish was just requested, so any
        // launch carrying the base marker ends with the fullscreen flag cleared.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Ut.logBaseI(TAG2, "onNewIntent");
        if (delegate != null) {
            delegate.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Ut.logBaseI(TAG2, "onActivityResult");
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Ut.logBaseI(TAG2, "onConfigurationChanged");
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (delegate != null) {
            return delegate.onBackPressed();
        }
        // With no delegate, the base default of false is returned.
        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        Ut.logBaseI(TAG2, "onStart");
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onRestart() {
        Ut.logBaseI(TAG2, "onRestart");
        if (delegate != null) {
            delegate.onRestart();
        }
    }

    @Override
    public void onResume() {
        Ut.logBaseI(TAG2, "onResume");
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        Ut.logBaseI(TAG2, "onPause");
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        Ut.logBaseI(TAG2, "onStop");
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroy() {
        Ut.logBaseI(TAG2, "onDestroy");
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Ut.logBaseI(TAG2, "onRequestPermissionsResult");
        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 处理跳转
     *
     * @param savedInstanceState 保存的状态
     * @param action             行为
     * @return 是否已处理
     */
    protected boolean handleAction(Bundle savedInstanceState, String action) {
        // The permission, file chooser and third-party pay actions match ignoring case, but the
        // two web view actions need exact case. For example, "OPENFILECHOOSER" is handled, while
        // "welvarenwebviewactivity" falls through to false.
        if (action.equalsIgnoreCase("request_permission")) {
            delegate = new PermissionActivityProxy(getActivity());
            delegate.onCreate(savedInstanceState);
        } else if ("openFileChooser".equalsIgnoreCase(action)) {
            delegate = new FileChooserActivityProxy(getActivity());
            delegate.onCreate(savedInstanceState);
        } else if ("welvarenWebViewActivity".equals(action)) {
            delegate = new WelvarenWebViewActivity(getActivity());
            delegate.onCreate(savedInstanceState);
        } else if ("HFWebViewActivity".equals(action)) {
            delegate = new HFWebViewActivity(getActivity());
            delegate.onCreate(savedInstanceState);
        } else if (action.equalsIgnoreCase("welvarenThirdPayActivity")) {
            delegate = new ThirdPayActivity(getActivity());
            delegate.onCreate(savedInstanceState);
        } else {
            return false;
        }

        return true;
    }

}
