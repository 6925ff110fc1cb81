package com.lanvelor.fnsdk.platform;

/**
 * The game's channel config (overseas, HK/TW). FNAdapter and FNSpecialAdapter return these values;
 * FNPlatInternalMgr and the welvaren local config read the fields by name.
 */
public class FNConfigEN {
    public static String fn_gameId = "1001";
    public static String fn_platformId = "6";
    public static String fn_platformTag = "haiwai";

    public static String REGION = "4";
    public static String CLIENT_ID = "10001";
    public static String CLIENT_KEY = "a3f1c9e07b5d4e2c8f6a1b0d9e7c5a3f";
    public static String GOOGLE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqptTbsVwzIhykOVs50RKL7c9FpCZdlU01j4WeQIWMaX5mq3F7DXUl9xa1bi4ecR3dUqf8qaw/uYgwCa/eATn8CTCVQQN2MKx/Fgj+0VaNdGWdDPTMgbSPpMRtYDFZijI36BlcvgmediyAOWABhYRYEZ/Ah9phwCrZm3EgRh6zeTjJgmHBRDkj7nG94ytxwVDB2NaVrWgF/dt1M/kUEEZV9l68ttLsHkXfgSCkWrdWCG9crcbRfC3pCqIFPXuheVc6K36KQ8GJ8E+LYhvE4aXBpFIotIeDTTWjjVr8AwKJeyKiCAgsjFiH/c57hoMLJ45G5w+EKshpOzViLo/bQAmWwIDAQAB";

    public static boolean isDebug = false;
    public static boolean needAccessFNServer = true;
    public static boolean isUseAssistant = false;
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
