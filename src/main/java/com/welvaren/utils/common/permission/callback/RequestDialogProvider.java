package com.welvaren.utils.common.permission.callback;

import android.content.DialogInterface;

import com.welvaren.utils.common.permission.core.PermissionHelper;

import java.util.List;

/** Shows the dialog before the system prompt: positive goes on to the prompt, negative stops. */
public interface RequestDialogProvider {
    void showRequestDialog(PermissionHelper.RequestInfo requestInfo, DialogInterface.OnClickListener positive,
                           DialogInterface.OnClickListener negative, List<String> grantedPermissions);
}
