package com.welvaren.base.plugin.base.extension;

import android.app.Dialog;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.sg.pf.GameTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

public class ZProbeTest extends GameTestBase {
    void call(String name, String... kv) {
        FNParam p = new FNParam();
        for (int i = 0; i + 1 < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        int before = ShadowDialog.getShownDialogs().size();
        try {
            FNSDK.invoke(name, p, (c, m, r) -> System.out.println("PROBE CB " + name + " code=" + c + " msg=" + m + " p=" + r));
        } catch (Throwable t) { t.printStackTrace(System.out); }
        pump(2500);
        java.util.List<Dialog> ds = ShadowDialog.getShownDialogs();
        System.out.println("PROBE " + name + " dialogs+" + (ds.size() - before) + " latest=" + ShadowDialog.getLatestDialog() + " next=" + shadowOf(game).getNextStartedActivity());
    }
    @Test
    public void probe() throws Exception {
        awaitScript("window.inRoll(", 15000);
        pump(1500);
        send("{\"i2d\":1}");
        System.out.println("PROBE login " + awaitReply(1, 15000));
        System.out.println("PROBE started so far " + shadowOf(game).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        send("{\"i2d\":4,\"p2a3ram\":{\"sid\":\"1\",\"r2i3d\":\"7\"}}"); pump(2000);
        System.out.println("PROBE cs next=" + shadowOf(game).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        send("{\"i2d\":13,\"p2a3ram\":{\"lurl\":\"http://127.0.0.1:18765/a/help/question\"}}"); pump(2000);
        System.out.println("PROBE url next=" + shadowOf(game).getNextStartedActivity());
        call("setCallbackHWCustomerServiceState");
        call("hw_api_showBbs", "hw_param_url", "http://127.0.0.1:18765/a/help/question", "hw_param_title", "BBS");
        call("hw_api_storePraise");
        call("hw_api_pickImageFromCamera", "hw_param_camera_outputPath", "/sdcard/Pictures/x.jpg");
        call("hw_api_getHeadImage", "hw_param_imageUrl", "http://127.0.0.1:18765/third/share/image.png");
        call("hw_api_getHFGameInfo");
        call("hw_api_showHFGame", "hw_param_hFGameId", "1", "hw_param_hFGameMode", "normal", "hw_param_hFGameChapter", "2");
        call("hw_api_fbShowShareDialog", "hw_param_fb_roleId", "7", "hw_param_fb_serverId", "1");
        call("hw_api_fbShowLikeDialog", "hw_param_fb_roleId", "7", "hw_param_fb_serverId", "1");
        call("hw_api_facebookShareAndLike", "hw_param_fb_roleId", "7", "hw_param_fb_serverId", "1");
        call("hw_api_joinVKGroup", "hw_param_vk_group_id", "123", "hw_param_vk_group_link", "https://vk.com/club123");
        call("hw_api_cafe_showCafePage");
        call("hw_api_showActivityFullBanner");
        call("hw_api_getSdkData", "hw_param_extra_data_type", "firebase");
        call("hw_api_invoke", "hw_param_invoke_method_name", "pickImageFromCamera");
        call("hw_api_isRewardedVideoAvailable");
        call("hw_api_showRewardedVideo", "hw_param_video_placementName", "p", "hw_param_video_position", "1");
        call("hw_api_getPurchaseProductCurrencyCode", "hw_param_product_id", "gold_1");
        call("hw_api_storePraiseGuide");
    }
}
