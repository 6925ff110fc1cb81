/*
 * Supplies the default translated titles, messages and button labels used when a caller gives no
 * custom text. The title and explain message switch to notification- or microphone-specific
 * wording only when exactly one permission is named. The request message instead checks the
 * RequestInfo's permission collection; otherwise it lists each permission's name and description.
 * Every text except the result for a null RequestInfo passes through LanguageUtils.translate.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;

import com.welvaren.base.plugin.base.init.loader.LanguageUtils;
import com.welvaren.utils.common.permission.PermissionModel;
import com.welvaren.utils.common.permission.core.PermissionHelper;

import java.util.List;

public class PermissionTexts {

    public static String getDefaultRequestTitle(String[] permissionNames) {
        String result = "許可權申請";
        // Only a one-element array can change the title, and its check ignores case. An empty
        // array keeps the generic title, and a null array throws.
        if (permissionNames.length == 1) {
            if (Manifest.permission.POST_NOTIFICATIONS.equalsIgnoreCase(permissionNames[0])) {
                result = "打開通知，獲取活動實時提醒和最新活動資訊。";
            } else if (Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permissionNames[0])) {
                result = "開啟麥克風權限，以正常使用語音功能";
            }
        }

        result = LanguageUtils.translate(result);
        return result;
    }

    public static String getDefaultRequestMessage(PermissionHelper.RequestInfo permissionInfo) {
        if (permissionInfo == null) {
            return "";
        }
        // These checks call contains on the collection, so they are case-sensitive, unlike the
        // equalsIgnoreCase checks on arrays elsewhere in this class.
        if (permissionInfo.permissions.size() == 1 && permissionInfo.permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            return LanguageUtils.translate("請在下一個對話框中點擊「允許」");
        } else if (permissionInfo.permissions.size() == 1 && permissionInfo.permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            return LanguageUtils.translate("請在下一個對話框中點擊「允許」");
        }else {
            // In the general case the message is a translated heading line followed by one
            // translated name:description line per non-null model, each ending in a newline; two
            // models give three lines.
            StringBuilder msgStringBuilder = new StringBuilder();
            msgStringBuilder.append(LanguageUtils.translate("為了確保您能正常遊玩遊戲，請同意使用以下功能："));
            msgStringBuilder.append("\n");

            List<PermissionModel> curPermissionModelList = PermissionModel.fromPermissions(permissionInfo.permissions);
            // A null or empty model list leaves only the heading line.
            if (curPermissionModelList != null && curPermissionModelList.size() > 0) {
                for (PermissionModel permissionModel : curPermissionModelList) {
                    if (permissionModel != null) {
                        msgStringBuilder.append(LanguageUtils.translate(permissionModel.name));
                        msgStringBuilder.append(":");
                        msgStringBuilder.append(LanguageUtils.translate(permissionModel.description));
                        msgStringBuilder.append("\n");
                    }
                }
            }

            return msgStringBuilder.toString();
        }
    }

    public static String getDefaultOkText(String[] permissionNames) {
        // default: 好的
        return LanguageUtils.translate("好的");
    }

    public static String getDefaultCancelText(String[] permissionNames) {
        // default: 取消
        return LanguageUtils.translate("取消");
    }

    public static String getDefaultHelpText(String[] permissionNames) {
        // default: 幫助
        return LanguageUtils.translate("幫助");
    }

    public static String getDefaultExplainMessage(String[] permissionNames) {
        // default: 為了保證遊戲的正常運作，請啟用相應的權限，否則可能會影響遊戲的正常運作。
        String result = "為了保證遊戲的正常運作，請啟用相應的權限，否則可能會影響遊戲的正常運作。";
        // Same single-permission rule as the title: only a one-element array gets the notification
        // or microphone wording, matched ignoring case.
        if (permissionNames.length == 1 && Manifest.permission.POST_NOTIFICATIONS.equalsIgnoreCase(permissionNames[0])) {
            result = "開啟通知，不錯過重要資訊\n可在系統“設置”中打開通知權限";
        } else if (permissionNames.length == 1 && Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(permissionNames[0])) {
            result = "開啟麥克風權限，以正常使用語音功能\n可在系統「設定」中開啟麥克風權限";
        }

        result = LanguageUtils.translate(result);
        return result;
    }

    public static String getDefaultSettingsText(String[] permissionNames) {
        // default: 前往設置
        return LanguageUtils.translate("前往設置");
    }

    public static String getDefaultDismissText(String[] permissionNames) {
        // default: 取消
        return LanguageUtils.translate("取消");
    }
}
