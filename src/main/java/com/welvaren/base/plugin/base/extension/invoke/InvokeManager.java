/*
 * Dispatches a named action to the matching SDK feature and returns whether the name was
 * recognised. The three image actions pass the Activity, any paths read from the params and the
 * caller's listener to the SdkManager singleton, so their results come back through that listener.
 * The captcha action runs CaptchaVerifier instead, and each of its outcomes is only logged and
 * shown as a toast. Any other name logs an error and returns false.
 */
package com.welvaren.base.plugin.base.extension.invoke;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.captcha.CaptchaVerifier;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * 场景化处理器
 */
public class InvokeManager {


    /**
     * Returns true as soon as a branch has started its action, not when the action finishes. The
     * image branches cast context to Activity without a check, so context must be an Activity
     * there. The camera and crop branches read from ssjjHaiWaiParams, so it must not be null on
     * those paths.
     */
    public static boolean invoke(Context context, String methodName, SsjjHaiWaiParams ssjjHaiWaiParams, SsjjHaiWaiListener callback) {
        Ut.logBaseI("InvokeManager", "invoke methodName = " + methodName );

        // The image action names are matched ignoring case, so "PickImageFromLocal" also lands
        // here.
        if ("pickImageFromLocal".equalsIgnoreCase(methodName)){

            SdkManager.getInstance().pickImageFromLocal((Activity) context,callback);

            return true;

        }

        if ("pickImageFromCamera".equalsIgnoreCase(methodName)){

            // The output path comes only from the params and is forwarded as read, with no check
            // in this method.
            String outputPath = ssjjHaiWaiParams.get("hw_param_camera_outputPath");

            SdkManager.getInstance().pickImageFromCamera((Activity) context,outputPath,ssjjHaiWaiParams,callback);

            return true;

        }

        if ("pickImageFromCrop".equalsIgnoreCase(methodName)){

            String imagePath = ssjjHaiWaiParams.get("hw_param_imagePath");

            String outputPath = ssjjHaiWaiParams.get("hw_param_crop_outputPath");

            SdkManager.getInstance().pickImageFromCrop((Activity) context,imagePath,outputPath,ssjjHaiWaiParams,callback);

            return true;

        }


        // This match is case-sensitive, unlike the image branches, so "ShowCaptcha" falls through
        // to the error log and returns false.
        if ("showCaptcha".equals(methodName)) {

            String mail = "demo.user@mail.example";
            CaptchaVerifier captchaVerifier = CaptchaVerifier.getInstance();
            captchaVerifier.verify(context, mail, "", new CaptchaVerifier.CaptchaListener() {

                @Override
                public void onVerifySuc(String verifyType, String apiCode, String token, String validate, String originalValidate, String jsonStr) {
                    Ut.logBaseI("InvokeManager", "verify successful, verifyType = " + verifyType
                            + ", apiCode = " + apiCode + ", token=" + token + ", validate=" + validate
                            + ", verifyTimes=" + originalValidate + ", paramJson=" + jsonStr);
                    Ut.toastMsg(context, "verify successful");
                }

                @Override
                public void onVerifyFail(String verifyType, String apiCode, String desc) {
                    Ut.logBaseI("InvokeManager", "onVerifyFail: " + verifyType);
                    Ut.toastMsg(context, "onVerifyFail");
                }

                @Override
                public void onVerifyCancel(String verifyType) {
                    Ut.logBaseI("InvokeManager", "onVerifyCancel: " + verifyType);
                    Ut.toastMsg(context, "onVerifyCancel");
                }

                @Override
                public void onLoadErr(String verifyType) {
                    Ut.logBaseI("InvokeManager", "onLoadErr: " + verifyType);
                    Ut.toastMsg(context, "onLoadErr");
                }

                @Override
                public void onNoVerify(String verifyType) {
                    Ut.logBaseI("InvokeManager","onNoVerify: " + verifyType);
                    Ut.toastMsg(context, "onNoVerify");
                }
            });

            return true;
        }

        // Reached only when no branch matched. A null methodName also ends here, because every
        // check calls equals on the literal rather than on methodName.
        Ut.logBaseE("InvokeManager", "invoke methodName = " + methodName + ", method does not exist");
        return false;
    }


}
