package com.welvaren.third;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The game asks for the push token (i2d 19): Firebase's data comes back through ListenerAdapter. */
public class FirebaseDataBridgeTest extends ThirdTestBase {
    @Test
    public void pushTokenReachesTheGame() throws Exception {
        awaitScript("window.inRoll(", 15000);
        send("{\"i2d\":19}");
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), awaitReply(19, 10000).getString("ptoken"));
    }
}
