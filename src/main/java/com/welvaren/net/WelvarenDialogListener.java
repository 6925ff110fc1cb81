/*
 * Callbacks a dialog reports through: completion values, a dialog error, cancellation, or a
 * WelvarenException.
 */
package com.welvaren.net;

import android.os.Bundle;

public interface WelvarenDialogListener {
    void onComplete(Bundle values);

    void onError(DialogError e);

    void onCancel();

    void onWelvarenException(WelvarenException e);
}
