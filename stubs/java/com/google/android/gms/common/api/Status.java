// Stand-in for Google Play services' com.google.android.gms.common.api.Status.
package com.google.android.gms.common.api;

public class Status {
    private static final int CANCELED = 16;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isCanceled() {
        return statusCode == CANCELED;
    }
}
