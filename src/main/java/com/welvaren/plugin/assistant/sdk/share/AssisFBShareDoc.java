/*
 * Both fields are static, so every instance's getDescription returns the same shared description.
 */
package com.welvaren.plugin.assistant.sdk.share;

/**
 * facebook分享信息Bean：description 中的 "{}" 会被邀请码替换
 */
public class AssisFBShareDoc {
    public static String description = "";
    private static String inviteCode = "";

    public String getDescription() {
        return description;
    }

    public static String getInviteCode() {
        return inviteCode;
    }
}
