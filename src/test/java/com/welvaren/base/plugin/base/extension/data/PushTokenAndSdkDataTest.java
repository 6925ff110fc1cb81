/*
 * Checks two data queries made after ready(). i2d 19 replies with the push token in ptoken, which
 * must equal the Firebase messaging token and is also set on AIHelp's user config.
 * hw_api_getSdkData answers with the OS version, advertising id and a non-empty afuid. Its
 * Firebase fields are filled only when hw_param_extra_data_type is "firebase".
 */
package com.welvaren.base.plugin.base.extension.data;

import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welvaren.base.plugin.base.extension.ExtensionTestBase;
import com.welvaren.base.plugin.base.init.data.AppInfo;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** i2d 19 (the push token) and hw_api_getSdkData (device ids, and the Firebase ids when asked). */
public class PushTokenAndSdkDataTest extends ExtensionTestBase {
    @Test
    public void pushTokenIsTheFirebaseToken() throws Exception {
        ready();
        send("{\"i2d\":19}");
        String token = awaitReply(19, 5000).getString("ptoken");
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token);
        // Customer service got the same token for its push messages.
        assertEquals(token, AIHelpSupport.userConfig.pushToken);
    }

    @Test
    public void sdkDataCarriesFirebaseIdsOnlyWhenAsked() throws Exception {
        ready();
        Answer plain = await(call("hw_api_getSdkData"), 5000);
        assertEquals(Build.VERSION.RELEASE, plain.params.get("hw_param_osVersion"));
        assertEquals(AppInfo.getInstance().getAdvertisingId(), plain.params.get("hw_param_advertisingId"));
        assertFalse(plain.params.get("hw_param_afuid").isEmpty());
        // Without the extra data type the Firebase token is present but empty, so the lookup
        // yields "" rather than null.
        assertEquals("", plain.params.get("hw_param_firebaseToken"));

        // The same call with the "firebase" type adds the messaging token and a non-empty app
        // instance id.
        Answer firebase = await(call("hw_api_getSdkData", "hw_param_extra_data_type", "firebase"), 5000);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), firebase.params.get("hw_param_firebaseToken"));
        assertFalse(firebase.params.get("hw_param_appInstanceId").isEmpty());
    }
}
