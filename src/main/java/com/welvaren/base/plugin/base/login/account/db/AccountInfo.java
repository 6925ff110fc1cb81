package com.welvaren.base.plugin.base.login.account.db;

import com.welvaren.utils.Ut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in or saved account: what the login server returns, what the current-account slots
 * store (toJson/fromJson) and what the account lists show.
 */
public class AccountInfo {

    /**
     * Tags are matched anywhere in userName. A provider added here is also left out of the email
     * account list, because isHiddenAccount uses this check.
     */
    private static final String[] THIRD_PARTY_TAGS = {"@facebook", "@google", "@apple", "@twitter", "@vk", "@huawei"};

    public String uid;
    public String userName;
    public String accessToken;
    public String autoStr;
    /** "1" for a guest (temporary) account. */
    public String isTmpAccount;
    /** "1" once an email is bound. */
    public String mailStatus;
    /** TMP, REGISTER, TMP2REGISTER, APPLE, TMP2APPLE, ... */
    public String accountType;
    public String isNewGameUser;
    public String isNewTempUser;
    public String timestamp;
    public String suidSignStr;
    public String signStr;
    public String targetServerId;
    /** Epoch milliseconds of the last login on this device. */
    public String lastLoginTime;

    /** Reads the login result the server returns (and the JSON written by toJson). */
    public static AccountInfo parse(JSONObject json) {
        // A key missing from json takes the default shown: "0" for the flags and "" for the rest.
        // The key names must stay in step with toJson.
        AccountInfo info = new AccountInfo();
        info.uid = Ut.getJsonString(json, "uid", "");
        info.userName = Ut.getJsonString(json, "username", "");
        info.accessToken = Ut.getJsonString(json, "access_token", "");
        info.autoStr = Ut.getJsonString(json, "autoStr", "");
        info.isTmpAccount = Ut.getJsonString(json, "is_tmp_account", "0");
        info.mailStatus = Ut.getJsonString(json, "mail_status", "0");
        info.accountType = Ut.getJsonString(json, "type", "");
        info.isNewGameUser = Ut.getJsonString(json, "is_new_game_user", "0");
        info.isNewTempUser = Ut.getJsonString(json, "isNewTempUser", "0");
        info.timestamp = Ut.getJsonString(json, "timestamp", "");
        info.suidSignStr = Ut.getJsonString(json, "suidSignStr", "");
        info.signStr = Ut.getJsonString(json, "signStr", "");
        info.targetServerId = Ut.getJsonString(json, "targetServerId", "");
        info.lastLoginTime = Ut.getJsonString(json, "last_login_time", "");
        return info;
    }

    /**
     * Same as parse, because toJson writes the same key names. A stored account therefore reads
     * back field for field.
     */
    public static AccountInfo fromJson(JSONObject json) {
        return parse(json);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null field removes its key (org.json put), so after a round trip it comes back as
            // parse's default.
            json.put("uid", uid).put("username", userName).put("access_token", accessToken).put("autoStr", autoStr)
                    .put("is_tmp_account", isTmpAccount).put("mail_status", mailStatus).put("type", accountType)
                    .put("is_new_game_user", isNewGameUser).put("isNewTempUser", isNewTempUser).put("timestamp", timestamp)
                    .put("suidSignStr", suidSignStr).put("signStr", signStr).put("targetServerId", targetServerId)
                    .put("last_login_time", lastLoginTime);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * An account counts as logged in only when both uid and accessToken are non-empty.
     */
    public boolean isLogin() {
        return !Ut.isStringEmpty(uid) && !Ut.isStringEmpty(accessToken);
    }

    public boolean isTempAccount() {
        return "1".equals(isTmpAccount);
    }

    public boolean isTempUser() {
        // This is also true for type TMP in any letter case, even when is_tmp_account is not "1".
        return isTempAccount() || "TMP".equalsIgnoreCase(accountType);
    }

    /** Signed in through Google, Facebook, Apple, Twitter, VK or Huawei (tag in the user name). */
    public boolean isThirdPartyUser() {
        // A null name counts as not third-party.
        if (userName == null) {
            return false;
        }
        for (String tag : THIRD_PARTY_TAGS) {
            if (userName.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /** Third-party accounts have no password, so the email account list leaves them out. */
    public boolean isHiddenAccount() {
        return isThirdPartyUser();
    }
}
