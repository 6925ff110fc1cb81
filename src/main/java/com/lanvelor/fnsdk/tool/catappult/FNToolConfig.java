package com.lanvelor.fnsdk.tool.catappult;

/**
 * Config
 */


public class FNToolConfig {

    public static String VERSION = "0.9.0.7-20250408";

    public static String fn_pluginId = "312";
    public static String fn_pluginTag = "catappult";

    public static boolean supportPay = true;


    public static String catappultPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuvlCDOmhwiidL7Eu1FjxlDoycjKc/QBgFYqGiyPSR2EqU2AKn9d/vAK28GqdpcditenR/Hq4GPJB1dlr40vPLfQtsoX0wipyGWV+OA/ZkNoPby7uCGoSzPossZP0pDmPWlnRCCg3p7bIJR82ap275s8pcUmypdMgjSW65iSW5Qq/v2fCXhyTwwtUCvkZcJ7upCVXGycMynTjX+vHmIKMkqTkBOQBNhPcTc745Pjj9j8lYKZAW0zI09m2jUFHBoIvBKenFZJm91cANKEbHNRnRvtzPnx7DqM5evU57JUmRil/+A9LhjPzVVjz3svv/vXOLklZaith1ZqsOBASoyDoNwIDAQAB";


}
