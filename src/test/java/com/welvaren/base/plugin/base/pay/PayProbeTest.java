package com.welvaren.base.plugin.base.pay;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sg.pf.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayProbeTest extends GameTestBase {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "' hint=" + ((TextView) v).getHint() : "";
        System.out.println(ind + v.getClass().getName() + " id=" + v.getId() + " tag=" + v.getTag() + t + " vis=" + v.getVisibility() + " click=" + v.isClickable());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void probe() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(2000);
        send("{\"i2d\":1}");
        pump(4000);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        if (d != null) dump(d.getWindow().getDecorView(), "");
        System.out.println("SCRIPTS " + com.cocos.lib.CocosJavascriptJavaBridge.evaluated);
        System.out.println("RECEIVED " + server.received.stream().map(r -> r.path).collect(java.util.stream.Collectors.toList()));
    }
}
