package com.welvaren.base.plugin.base.event;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sg.pf.GameTestBase;
import com.tiktok.TikTokBusinessSdk;
import com.welvaren.base.plugin.base.login.LoginDriver;
import com.welvaren.stub.server.StandInServer;

import org.junit.Test;

public class ZEventProbeTest extends GameTestBase {
    @Test
    public void explore() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        send("{\"i2d\":1}");
        System.out.println("LOGIN " + awaitReply(1, 15000));
        pump(1000);
        dump("after login");
        String[] msgs = {
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"4\",\"uid\":\"u1\",\"userName\":\"nm\"}}",
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"1\",\"userName\":\"nm\",\"roleId\":\"r1\",\"roleLevel\":\"3\",\"serverId\":\"s9\"}}",
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"2\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s9\",\"serverName\":\"S9\"}}",
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"3\",\"roleLevel\":\"5\",\"serverId\":\"s9\"}}",
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"5\",\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\",\"serverId\":\"s9\",\"serverName\":\"S9\"}}",
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"6\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}}",
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"7\",\"money\":\"4.99\",\"order\":\"ord77\"}}",
            "{\"i2d\":16,\"p2a3ram\":{\"evtType\":\"finish_guide\"}}",
            "{\"i2d\":22,\"p2a3ram\":{\"emsg\":\"boom at x\"}}",
            "{\"i2d\":28,\"p2a3ram\":{\"evtType\":\"gold\",\"evtValue\":\"12\"}}",
        };
        for (String m : msgs) {
            send(m);
            pump(1500);
            dump(m);
        }
        pump(5000);
        dump("end");
    }

    private int seen;
    private void dump(String title) {
        System.out.println("=== " + title);
        System.out.println("AF " + AppsFlyerLib.events);
        AppsFlyerLib.events.clear();
        System.out.println("FA " + FirebaseAnalytics.events);
        FirebaseAnalytics.events.clear();
        System.out.println("FB " + AppEventsLogger.events);
        AppEventsLogger.events.clear();
        System.out.println("TT " + TikTokBusinessSdk.events);
        TikTokBusinessSdk.events.clear();
        for (int i = seen; i < server.received.size(); i++) {
            StandInServer.Req r = server.received.get(i);
            System.out.println("SRV " + r.path + " " + r.params);
        }
        seen = server.received.size();
    }
}
