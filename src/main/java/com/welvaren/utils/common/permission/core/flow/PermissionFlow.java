/*
 * Runs one permission request from a PermissionHelper configuration: it works out which configured
 * permissions are still missing, may show a rationale dialog, then asks the system through the
 * configured handler or PermissionActivityProxy. After onSystemResult it may show an explain
 * dialog whose positive button opens the app's settings page. Every completed path ends in
 * finish(), which reports once to resultCallback using grant lists rebuilt at that moment. Below
 * API 23 every permission counts as granted, so the flow reports success at once.
 */
package com.welvaren.utils.common.permission.core.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welvaren.base.plugin.base.proxy.PermissionActivityProxy;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.core.PermissionHelper;
import com.welvaren.utils.common.permission.core.request.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** One run of a PermissionHelper configuration. */
public class PermissionFlow implements PermissionRequest {
    /**
     * The same request code goes to the custom handler and to the proxy.
     */
    private static final int REQUEST_CODE = 0x5e11;

    private final PermissionHelper cfg;
    /**
     * Set by the first finish() call, so later calls return early and resultCallback fires at most
     * once per flow.
     */
    private boolean finished;

    public PermissionFlow(PermissionHelper cfg) {
        this.cfg = cfg;
    }

    @Override
    public String getDescription() {
        // The configured permission array as text, for example "[a, b]".
        return Arrays.toString(cfg.permissions);
    }

    public void start() {
        // Computed once here and captured by the dialog listener, so the system request asks for
        // what was missing when the flow started.
        final List<String> denied = denied();
        // Nothing is missing, or there are no runtime permissions: report straight away without
        // any dialog.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < 23) {
            finish();
            return;
        }
        // The rationale dialog appears only when it is enabled and directlyShowSystemDialog is
        // off; otherwise the system prompt comes next.
        if (cfg.showRequestDialog && !cfg.directlyShowSystemDialog) {
            DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestSystem(denied);
                }
            };
            DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            // The LinkedHashSet copy keeps the configured order and drops duplicate entries.
            PermissionHelper.RequestInfo info = new PermissionHelper.RequestInfo(new LinkedHashSet<String>(denied), this);
            if (cfg.requestDialogProvider != null) {
                // A custom provider gets both listeners and the currently granted list; finish()
                // is reached on this path only when one of those listeners is invoked.
                cfg.requestDialogProvider.showRequestDialog(info, positive, negative, granted());
            } else {
                showDialog(cfg.requestTitle, cfg.requestMessage, cfg.requestOkText, positive, cfg.requestCancelText, negative);
            }
        } else {
            requestSystem(denied);
        }
    }

    private void requestSystem(List<String> denied) {
        PermissionHelper.RequestInfo info = new PermissionHelper.RequestInfo(new LinkedHashSet<String>(denied), this);
        if (cfg.requestHandler != null) {
            // The flow itself is passed as the PermissionRequest together with the deduplicated
            // permission array.
            cfg.requestHandler.onRequestPermissions(cfg.activity, REQUEST_CODE, this, info.permissions, info);
        } else {
            // The SDK's permission page asks the system and hands its answer back through info.
            PermissionActivityProxy.requestPermissions(cfg.activity, REQUEST_CODE, this, info.permissions, info);
        }
    }

    /** The system prompt is done; the current grant state decides the outcome. */
    public void onSystemResult() {
        // The outcome is read again from checkSelfPermission, not from the system's answer; an
        // empty denied list or a disabled explain dialog ends the flow here.
        if (denied().isEmpty() || !cfg.showExplainDialog) {
            finish();
            return;
        }
        DialogInterface.OnClickListener settings = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens this app's details page in the system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", cfg.activity.getPackageName(), null));
                    cfg.activity.startActivity(intent);
                } catch (Exception e) {
                    Ut.logCommonException(e);
                }
                // finish() runs right after the settings page is started, so the result reflects
                // the grant state when the button is tapped, not after the user comes back.
                finish();
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        if (cfg.explainDialogProvider != null) {
            cfg.explainDialogProvider.showExplainDialog(cfg.activity, settings, cancel, granted());
        } else {
            showDialog(cfg.explainTitle, cfg.explainMessage, cfg.explainSettingsText, settings, cfg.explainCancelText, cancel);
        }
    }

    private void showDialog(String title, String msg, String ok, DialogInterface.OnClickListener positive,
                            String cancel, DialogInterface.OnClickListener negative) {
        // setCancelable(false) means only the two buttons can close the dialog, and each of them
        // leads to finish().
        new AlertDialog.Builder(cfg.activity).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, positive).setNegativeButton(cancel, negative)
                .setCancelable(false).show();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        // Success means the denied list is empty; for permissions [CAMERA, RECORD_AUDIO] with only
        // CAMERA granted the callback gets (false, [CAMERA], [RECORD_AUDIO]).
        List<String> denied = denied();
        if (cfg.resultCallback != null) {
            cfg.resultCallback.onResult(denied.isEmpty(), granted(), denied);
        }
    }

    /**
     * granted() and denied() split cfg.permissions in configured order; a duplicated entry appears
     * twice in its list.
     */
    private List<String> granted() {
        List<String> list = new ArrayList<String>();
        for (String p : cfg.permissions) {
            if (isGranted(p)) {
                list.add(p);
            }
        }
        return list;
    }

    private List<String> denied() {
        List<String> list = new ArrayList<String>();
        for (String p : cfg.permissions) {
            if (!isGranted(p)) {
                list.add(p);
            }
        }
        return list;
    }

    private boolean isGranted(String permission) {
        // The API level test short-circuits, so checkSelfPermission is called only on API 23 and
        // above.
        return Build.VERSION.SDK_INT < 23
                || cfg.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
