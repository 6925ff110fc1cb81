package com.welvaren.net;

/** An error reported by an SDK dialog: a message and an error code (the failing page is not kept). */
public class DialogError extends Throwable {
    private final int mErrorCode;

    /**
     * failingUrl has no field or getter. getMessage returns message.
     */
    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
