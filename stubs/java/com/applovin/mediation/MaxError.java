// Stand-in for AppLovin MAX's MaxError.
package com.applovin.mediation;

public class MaxError {
    public static final int NO_FILL = 204;

    private final int mCode;
    private final String mMessage;
    private final MaxAdWaterfallInfo mWaterfall;

    public MaxError(int code, String message, MaxAdWaterfallInfo waterfall) {
        mCode = code;
        mMessage = message;
        mWaterfall = waterfall;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return mWaterfall;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
