/*
 * Declares hooks that match an activity's onCreate, onNewIntent and onActivityResult, each
 * returning a boolean, plus a hasHandle query.
 */
package com.welvaren.plugin.assistant.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IEventHandler {

    boolean doOnCreate(Context context, Intent intent, Bundle savedInstanceState);

    boolean doOnNewIntent(Intent intent);

    boolean doOnActivityResult(int requestCode, int resultCode, Intent data);

    boolean hasHandle();
}
