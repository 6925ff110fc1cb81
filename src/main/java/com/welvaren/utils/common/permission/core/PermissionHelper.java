package com.welvaren.utils.common.permission.core;

import android.app.Activity;

import com.welvaren.utils.common.permission.callback.ExplainDialogProvider;
import com.welvaren.utils.common.permission.callback.PermissionRequestHandler;
import com.welvaren.utils.common.permission.callback.PermissionResultCallback;
import com.welvaren.utils.common.permission.callback.RequestDialogProvider;
import com.welvaren.utils.common.permission.core.flow.PermissionFlow;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds a permission flow: an optional request dialog, the system prompt (through the request
 * handler), an optional explain dialog after a refusal, then the result callback.
 */
public class PermissionHelper {
    public Activity activity;
    public String[] permissions = new String[0];
    public boolean showRequestDialog = true;
    public boolean directlyShowSystemDialog;
    public boolean showExplainDialog = true;
    public String requestTitle = "";
    public String requestMessage = "";
    public String requestOkText = "OK";
    public String requestCancelText = "Cancel";
    public String explainTitle = "";
    public String explainMessage = "";
    public String explainCancelText = "Cancel";
    public String explainSettingsText = "Settings";
    public PermissionRequestHandler requestHandler;
    public RequestDialogProvider requestDialogProvider;
    public ExplainDialogProvider explainDialogProvider;
    public PermissionResultCallback resultCallback;

    /** The permissions of one system request; the system's answer comes back through it. */
    public static class RequestInfo implements PermissionRequester.Callback {
        public final Set<String> permissions;
        private final PermissionFlow flow;

        public RequestInfo(Set<String> permissions, PermissionFlow flow) {
            this.permissions = permissions;
            this.flow = flow;
        }

        @Override
        public void onRequestResult(boolean granted) {
            flow.onSystemResult();
        }
    }

    public PermissionHelper with(Activity activity, String permission) {
        return with(activity, new String[]{permission});
    }

    public PermissionHelper with(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = new LinkedHashSet<String>(Arrays.asList(permissions)).toArray(new String[0]);
        return this;
    }

    public PermissionHelper setShowRequestDialog(boolean show) {
        showRequestDialog = show;
        return this;
    }

    public PermissionHelper setDirectlyShowSystemDialog(boolean direct) {
        directlyShowSystemDialog = direct;
        return this;
    }

    public PermissionHelper setShowExplainDialog(boolean show) {
        showExplainDialog = show;
        return this;
    }

    public PermissionHelper setRequestTitle(String text) {
        requestTitle = text;
        return this;
    }

    public PermissionHelper setRequestMessage(String text) {
        requestMessage = text;
        return this;
    }

    public PermissionHelper setRequestOkText(String text) {
        requestOkText = text;
        return this;
    }

    public PermissionHelper setRequestCancelText(String text) {
        requestCancelText = text;
        return this;
    }

    public PermissionHelper setExplainTitle(String text) {
        explainTitle = text;
        return this;
    }

    public PermissionHelper setExplainMessage(String text) {
        explainMessage = text;
        return this;
    }

    public PermissionHelper setExplainCancelText(String text) {
        explainCancelText = text;
        return this;
    }

    public PermissionHelper setExplainSettingsText(String text) {
        explainSettingsText = text;
        return this;
    }

    public PermissionHelper setRequestHandler(PermissionRequestHandler handler) {
        requestHandler = handler;
        return this;
    }

    public PermissionHelper setRequestDialogProvider(RequestDialogProvider provider) {
        requestDialogProvider = provider;
        return this;
    }

    public PermissionHelper setExplainDialogProvider(ExplainDialogProvider provider) {
        explainDialogProvider = provider;
        return this;
    }

    public PermissionHelper setResultCallback(PermissionResultCallback callback) {
        resultCallback = callback;
        return this;
    }

    public PermissionFlow build() {
        return new PermissionFlow(this);
    }
}
