package com.lanvelor.common.fromfn.web.captcha;

/** What the captcha dialog loads and how: page url, close button, auto close, reload delay (ms) and load attempts. */
public class CaptchaParam {
    public String captchaId;
    public String url;
    public boolean showCloseBtn = true;
    public boolean autoClose = true;
    /**
     * Used both as the load timeout and as the wait before the next load.
     */
    public int reLoadTime = 5000;
    /**
     * Counts every load, including the first; a value of 1 or less gives no retry.
     */
    public int allLoadCount = 3;
}
