package com.lanvelor.fnsdk.platform;

/**
 * The game's channel config (overseas, HK/TW). FNAdapter and FNSpecialAdapter return these values;
 * FNPlatInternalMgr and the welvaren local config read the fields by name.
 */
public class FNConfigEN {
    /**
     * The ids are strings even when numeric; they are read by field name, so renaming a field
     * breaks those readers.
     */
    public static String fn_gameId = "1001";
    public static String fn_platformId = "6";
    public static String fn_platformTag = "haiwai";

    public static String REGION = "4";
    public static String CLIENT_ID = "10001";
    public static String CLIENT_KEY = "a3f1c9e07b5d4e2c8f6a1b0d9e7c5a3f";
    /** The game's Google Play licence key from its Play Console (the billing init needs one). */
    public static String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    /**
     * Each flag reaches FNAdapterHW through the FNAdapter override of the same name.
     */
    public static boolean isDebug = false;
    public static boolean needAccessFNServer = true;
    public static boolean isUseAssistant = true;
    public static boolean isNotCallbackIfAccountSame = true;
    public static boolean isUnion = false;

    public static String privacyProtocolUrl = "";
    /** Sign in with Apple: the game's Services ID (WelvarenLocalConfig.sIosClientId). */
    public static String iosClientId = "com.welvaren.game.signin";
    public static boolean isTransformSpecialApiResultCode = false;
    public static String cafeForumUrl = "";
    public static String fbPageId = "";
    public static String fbLikeUrl = "";
    public static String fbShareLink = "";
    public static String fbShareImageUrl = "";
    public static int vkJoinGroupID = 0;
    public static String vkJoinGroupLink = "";
    public static String vkShareTitle = "";
    public static String vkShareLink = "";
    public static String vkShareImageUrl = "";
    public static String vkShareDescription = "";
}
