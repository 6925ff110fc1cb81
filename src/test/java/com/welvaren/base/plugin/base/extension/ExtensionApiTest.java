package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.ironsource.mediationsdk.IronSource;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.naver.glink.android.sdk.Glink;
import com.vk.sdk.api.VKRequest;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.vk.VkEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hw_api calls PlatMr does not send: VK group, invoke by name, Naver cafe and banner, rewarded video. */
public class ExtensionApiTest extends ExtensionTestBase {
    /** A game whose local config turns on the SDKs its region leaves off. */
    private void enableThirdSdks(String... types) {
        // Builds {"thirdSdkConfig":[{"type":"naver","isOpen":true}, ...]} with a comma before
        // every entry but the first.
        StringBuilder json = new StringBuilder("{\"thirdSdkConfig\":[");
        for (int i = 0; i < types.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"type\":\"").append(types[i]).append("\",\"isOpen\":true}");
        }
        // The config is passed Base64-encoded; NO_WRAP keeps line breaks out of the encoded text.
        String config = Base64.encodeToString(json.append("]}").toString().getBytes(), Base64.NO_WRAP);
        ThirdSdkControlCenter.init(game, false, config, Region.getThirdSdkPrefConfigByRegion());
    }

    @Test
    public void vkGroupIsJoinedAfterVkSignInAndABadIdFails() throws Exception {
        ready();
        // Logging out first forces the join through the sign-in screen.
        VkEntry.getInstance().logout();
        BlockingQueue<Answer> joined = call("hw_api_joinVKGroup", "hw_param_vk_group_id", "4242", "hw_param_vk_group_link", "https://vk.com/club4242");
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        // Builds the activity the intent names, with that intent, so its result code and result
        // intent can be handed back to the game.
        Activity vk = Robolectric.buildActivity(Class.forName(signIn.intent.getComponent().getClassName()).asSubclass(Activity.class), signIn.intent).setup().get();
        pump(200);
        shadowOf(game).receiveResult(signIn.intent, shadowOf(vk).getResultCode(), shadowOf(vk).getResultIntent());
        assertEquals("Join vk group success", await(joined, 5000).msg);
        // Each joined group is recorded as the group id followed by a colon.
        assertTrue(VKRequest.members.stream().anyMatch(m -> m.startsWith("4242:")));

        // A non-numeric id is refused; the expected message keeps the SDK's own spelling.
        assertTrue(await(call("hw_api_joinVKGroup", "hw_param_vk_group_id", "club"), 3000).msg.startsWith("Invail groupId"));
    }

    @Test
    public void invokeRunsANamedScenarioAndRefusesUnknownNames() throws Exception {
        ready();
        FNParam p = new FNParam();
        p.put("hw_param_invoke_method_name", "pickImageFromLocal");
        p.putObj("hw_param_invoke_method_params", new SsjjFNParams());
        BlockingQueue<Answer> picked = call("hw_api_invoke", p);
        ShadowActivity.IntentForResult sel = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("image", sel.intent.getStringExtra("type"));
        java.io.File photo = new java.io.File(game.getCacheDir(), "pick.png");
        // An empty file in the cache dir gives the picker's result Uri a real file to copy.
        new java.io.FileOutputStream(photo).close();
        shadowOf(game).receiveResult(sel.intent, Activity.RESULT_OK, new android.content.Intent().setData(Uri.fromFile(photo)));
        Answer answer = await(picked, 3000);
        assertEquals(1, answer.code);
        SsjjFNParams result = (SsjjFNParams) answer.params.getObj("hw_param_invoke_method_result");
        assertTrue(result.get("hw_param_local_outputPath").contains("pick"));

        FNParam unknown = new FNParam();
        unknown.put("hw_param_invoke_method_name", "dance");
        // The expected message contains a full-width colon, as the SDK writes it.
        assertEquals("method：dance is not exist", await(call("hw_api_invoke", unknown), 3000).msg);
    }

    @Test
    public void naverCafeOpensInTheWebViewAndTheBannerShows() throws Exception {
        ready();
        enableThirdSdks("naver");
        FNConfigEN.cafeForumUrl = "https://cafe.naver.com/game";
        // call advances the clock 1.5 s first, so the SDK's one-second guard against a second open
        // does not drop this call.
        call("hw_api_cafe_showCafePage");
        Activity cafe = openStartedSdkScreen();
        // The cafe address is loaded with a query appended, hence the check for the address plus
        // "?".
        assertTrue(shadowOf(byClass(cafe, WebView.class)).getLastLoadedUrl().startsWith("https://cafe.naver.com/game?"));
        int shown = Glink.bannersShown;
        call("hw_api_showActivityFullBanner");
        assertEquals(shown + 1, Glink.bannersShown);
        // Without a cafe address nothing opens.
        FNConfigEN.cafeForumUrl = "";
        // The kr_api_ name reaches the same cafe function; with an empty address no activity is
        // started.
        call("kr_api_cafe_showCafePage");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void rewardedVideoPaysTheRewardWhenLoaded() throws Exception {
        ready();
        enableThirdSdks("ironsource");
        IronSource.noFill = false;
        // Before any login the video is refused.
        assertEquals("Please login first", await(call("hw_api_showRewardedVideo", "hw_param_video_placementName", "daily_chest"), 3000).msg);
        loginGuest();
        assertEquals("广告加载成功", await(call("hw_api_isRewardedVideoAvailable"), 3000).msg);
        Answer shown = await(call("hw_api_showRewardedVideo", "hw_param_video_placementName", "daily_chest",
                "hw_param_video_position", "lobby"), 3000);
        assertEquals("Play video success", shown.msg);
        assertEquals("daily_chest", shown.params.get("hw_param_video_placementName"));
        assertEquals("coins", shown.params.get("hw_param_video_rewardName"));
        // The position passed to show reaches IronSource as its "custom" server parameter.
        assertEquals("lobby", IronSource.serverParameters.get("custom"));
        IronSource.noFill = true;
        assertEquals("广告正在加载", await(call("hw_api_isRewardedVideoAvailable"), 3000).msg);
        // noFill is static, so it is set back for tests that run after this one.
        IronSource.noFill = false;
    }
}
