package com.welvaren.base.plugin.base.pay;

import android.app.Dialog;

import com.welvaren.stub.server.StandInServer;

import org.junit.Test;


public class ZzProbeTest extends GamePayTestBase {
    void store(String installer, String label, Runnable arm, String sku) throws Exception {
        game.getPackageManager().setInstallerPackageName(game.getPackageName(), installer);
        arm.run();
        int before = server.received.size();
        pay(sku, "4.99", "10");
        Dialog chooser = awaitDialogWith(label, 8000);
        tap(chooser, label);
        pump(3000);
        System.out.println("=== " + label);
        for (StandInServer.Req r : server.received.subList(before, server.received.size())) if (!r.path.startsWith("/fn/log")) System.out.println("REQ " + r.path + " " + r.params + " " + r.headers.get("authorization"));
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        login();
        store("com.sec.android.app.samsungapps", "Galaxy Store", () -> com.samsung.android.sdk.iap.lib.helper.IapHelper.setNextPurchase("gem_60"), "gem_60");
        store("com.amazon.venezia", "Amazon Appstore", () -> com.amazon.device.iap.PurchasingService.setNextPurchase("gem_300"), "gem_300");
        store("com.skt.skaf.A000Z00040", "ONE store", () -> com.gaa.sdk.iap.PurchaseClient.setNextPurchase("gem_980"), "gem_980");
        store("com.huawei.appmarket", "AppGallery", () -> com.huawei.hms.iap.Iap.setNextPurchase("gem_1980"), "gem_1980");
        store("cm.aptoide.pt", "Catappult", () -> com.appcoins.sdk.billing.CatapultAppcoinsClient.setNextPurchasePaid(true), "gem_3280");
    }
}
