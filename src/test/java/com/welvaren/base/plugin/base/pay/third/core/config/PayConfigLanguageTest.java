/*
 * Sets the game language to Korean before login, then checks that the pay groups start with KR and
 * that the config request carries spec_lang ko.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import com.welvaren.base.plugin.base.pay.third.PayTestBase;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The region of the game's language comes first in the pay screen. */
public class PayConfigLanguageTest extends PayTestBase {

    @Test
    public void koreanPutsKoreaFirst() throws Exception {
        awaitScript("window.inRoll(", 15000);
        // The language must be sent before login, because the config is fetched once the login is
        // finished.
        send("{\"i2d\":25,\"p2a3ram\":{\"language\":\"ko\"}}");
        pump(500);
        login();
        assertEquals("KR", PayManager.getInstance().getPayGroups().get(0).getTitle());
        assertEquals("ko", server.receivedAt("/api/pay/util/new_config").get(0).get("spec_lang"));
    }
}
