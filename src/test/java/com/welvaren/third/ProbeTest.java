package com.welvaren.third;

import org.junit.Test;

public class ProbeTest extends ThirdTestBase {
    @Test
    public void probe() throws Exception {
        openLoginDialog();
        clickProvider("apple");
        System.out.println("BACK " + browse("&deny=1"));
        pump(2000);
        for (android.view.View v : Views.all()) System.out.println("VIEW " + v.getClass().getSimpleName() + " " + v.getTag() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : ""));
        System.out.println("SCRIPTS " + com.cocos.lib.CocosJavascriptJavaBridge.evaluated);
        System.out.println("RECEIVED " + server.received.stream().map(r -> r.path).collect(java.util.stream.Collectors.toList()));
        clickProvider("twitter");
        System.out.println("BACK " + browse("&deny=1"));
        pump(2000);
        for (android.view.View v : Views.all()) System.out.println("VIEW2 " + v.getClass().getSimpleName() + " " + v.getTag() + " " + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : ""));
        System.out.println("SCRIPTS " + com.cocos.lib.CocosJavascriptJavaBridge.evaluated);
        System.out.println("RECEIVED " + server.received.stream().map(r -> r.path).collect(java.util.stream.Collectors.toList()));
    }
}
