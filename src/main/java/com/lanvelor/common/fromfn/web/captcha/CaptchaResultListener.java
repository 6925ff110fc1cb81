package com.lanvelor.common.fromfn.web.captcha;

/**
 * Outcome of a captcha dialog. A passed check gives the verify id and verify data the page
 * reported, which the server checks when they come back with the login or register request.
 */
public interface CaptchaResultListener {
    void onLoadErr();

    /**
     * CaptchaDialog passes the page's verifyId as verifyTimes and verifyData as paramJson;
     * userName and errStr are empty there.
     */
    void onVerifySucc(int code, String verifyTimes, String paramJson, String userName, String errStr);

    void onVerifyFail(int code, String verifyTimes, String paramJson);

    void onVerifyCancel();
}
