/*
 * Unchecked exception built from a message or wrapping a cause, so callers need not declare it.
 */
package com.welvaren.net;

public class WelvarenException extends RuntimeException {

    public WelvarenException(String message) {
        super(message);
    }

    public WelvarenException(String message, int errorCode) {
        super(message);
    }

    public WelvarenException(Throwable cause) {
        super(cause);
    }
}
