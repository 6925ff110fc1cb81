package com.welvaren.utils.common.permission.callback;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/** Shows the dialog after a refusal: positive opens the app's settings, negative stops. */
public interface ExplainDialogProvider {
    void showExplainDialog(Activity activity, DialogInterface.OnClickListener positive,
                           DialogInterface.OnClickListener negative, List<String> grantedPermissions);
}
