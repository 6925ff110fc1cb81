/*
 * Sets up backup-host routing for API hosts, but only while SiteConfig.sIsUseBgp is true. It uses
 * the newer BgpClient when its proxy class can be loaded, and otherwise the shared SsjjBgp
 * instance. On the SsjjBgp path, RouteRequestImpl fetches each host's router list by posting a
 * signed request to the router URLs one after another, then parses the JSON reply into ReserveHost
 * entries. transformBgpUrl later swaps the main API host in a URL for whatever host the active
 * client holds. SiteConfig.init must fill SiteConfig hosts and NetUrlConfig before init runs.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.lanvelor.common.bgp.HostEntry;
import com.lanvelor.common.bgp.IRouterRequest;
import com.lanvelor.common.bgp.ReserveHost;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.HostInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.message.HttpRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgpManager {

    /**
     * Created when the class loads, even when bgp is off; initBgp, getSsjjBgp and transformBgpUrl
     * all use this one instance.
     */
    private static final SsjjBgp sOverseasBgp = SsjjBgp.create("overseas");

    public static void init(Context ctx) {
        // SiteConfig.init clears this flag in pure mode just before calling here, so nothing is
        // configured then.
        if(!SiteConfig.sIsUseBgp) return;

        // Only one of the two clients is set up, chosen by whether the proxy class can be loaded.
        if(isSupportHwBpg2()) {
            initBgp2(ctx);
        } else {
            initBgp(ctx);
        }
    }

    private static void initBgp(Context ctx) {
        //关闭bgp错误日志
        BgpClient.setNeedLogErrMsg(false);

        // RouteRequestImpl reads this key back through bgp.getSignKey() to sign router requests.
        String signKey = "YOUR_BGP_SIGN_KEY";
        sOverseasBgp.init(ctx, signKey, null);

        // Both entries go on the same instance: the main API host first, then the translate host,
        // each with the same three router URLs in this order.
        HostEntry hostEntry = new HostEntry.Builder()
                .mainHost(SiteConfig.sMainApiSiteHost)
                .addBgp(SiteConfig.sBgpHost)
                .routerUrl(NetUrlConfig.sBgpRouteUrl1)
                .routerUrl(NetUrlConfig.sBgpRouteUrl2)
                .routerUrl(NetUrlConfig.sBgpRouteUrl3)
                .routerRequest(new RouteRequestImpl())
                .concurrent(1)
                .build();

        sOverseasBgp.config(hostEntry);

        HostEntry translateHostEntry = new HostEntry.Builder()
                .mainHost(SiteConfig.sTranslateSiteHost)
                .addBgp(SiteConfig.sTranslateBgpHost)
                .routerUrl(NetUrlConfig.sBgpRouteUrl1)
                .routerUrl(NetUrlConfig.sBgpRouteUrl2)
                .routerUrl(NetUrlConfig.sBgpRouteUrl3)
                .routerRequest(new RouteRequestImpl())
                .concurrent(1)
                .build();

        sOverseasBgp.config(translateHostEntry);
    }

    private static class RouteRequestImpl implements IRouterRequest {

        @Override
        public String requestRouterListSync(SsjjBgp bgp, HostEntry hostEntry) {
            String resultInfo = null;

            List<String> routerUrls = hostEntry.getRouterUrls();
            if(routerUrls != null && !routerUrls.isEmpty()) {
                for(String routerUrl : routerUrls) {
                    //将当前的host和签名加入请求参数
                    HttpRequest request =
                            new HttpRequest.HttpRequestBuilder()
                                    .method(HttpRequest.HttpMethod.POST)
                                    .url(routerUrl)
                                    .addParam("host", hostEntry.getMainHost())
                                    .addParam("sign", Ut.md5(hostEntry.getMainHost() + "_ssjj_" + bgp.getSignKey()))
                                    .build();

                    //获取额外自定义参数并添加到请求接口
                    Map<String, String> params = hostEntry.getRouteCommonParams();
                    if(params != null && !params.isEmpty()) {
                        // Extra route parameters are added after host and sign.
                        request.getParams().addAll(params);
                    }

                    try {
                        resultInfo = HttpHelper.getInstance().execute(request).getBody();
                    } catch (Exception e) {
                        Ut.logBaseException(e);
                    }

                    // Any non-null body ends the loop, even one that parseReserveHost later
                    // rejects, so later URLs are not tried.
                    if(resultInfo != null) {
                        return resultInfo;
                    }
                }
            }

            return resultInfo;
        }

        @Override
        public LinkedList<ReserveHost> parseReserveHost(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = Ut.getJsonInt(jsonObject, "code", -1);
                if(code == 0) {
                    JSONArray array = Ut.getJsonArray(jsonObject, "result");
                    LinkedList<ReserveHost> hostEntries = new LinkedList<>();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject serHost = Ut.getJsonObject(array, i);
                        String host = Ut.getJsonString(serHost, "host", "");
                        long time = Ut.getJsonLong(serHost, "time", 24 * 60 * 60);
                        if(time == 0) {
                            time = 24 * 60 * 60;
                        }
                        hostEntries.add(new ReserveHost(host, time));
                    }
                    return hostEntries;
                }
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
            return null;
        }
    }

    /**
     * Returns null while bgp is off, so callers must check for it.
     */
    public static SsjjBgp getSsjjBgp() {
        if(SiteConfig.sIsUseBgp) {
            return sOverseasBgp;
        } else {
            return null;
        }
    }

    public static String transformBgpUrl(String url) {
        String urlResult = null;
        if(isSupportHwBpg2()) {
            urlResult = BgpClient.getValidCacheHost(SiteConfig.sMainApiSiteHost);
        } else if(isSdkVersion3()) {
            urlResult = sOverseasBgp.getCurHost(SiteConfig.sMainApiSiteHost);
        } else {
            return url;
        }

        return  Ut.isStringEmpty(urlResult) || !url.contains(SiteConfig.sMainApiSiteHost) ?
                url : url.replace(SiteConfig.sMainApiSiteHost, urlResult);
    }

    //判断bgp sdk是否3.0.0 的版本
    private static boolean isSdkVersion3() {
        // Read by reflection, with null when the field is absent.
        String version = Ut.getStaticStringField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        if(Ut.isStringEmpty(version) || !"3.0.0".equals(version)) {
            return false;
        }
        return true;
    }

    /**
     * Registers three hosts (main API, YD, translate), each with only the first router URL, and
     * sends logs to NetUrlConfig.sApmUrl.
     */
    private static void initBgp2(Context ctx) {
        BgpClient.init(ctx);

        HostInfo hostInfo = new HostInfo()
                .setMainHost(SiteConfig.sMainApiSiteHost)
                .setBgpHost(SiteConfig.sBgpHost)
                .setRouterUrl(NetUrlConfig.sBgpRouteUrl1);
        BgpClient.setHostHostInfo(hostInfo);

        HostInfo hostInfoYD = new HostInfo()
                .setMainHost(SiteConfig.sYDSiteHost)
                .setBgpHost(SiteConfig.sYDBgpHost)
                .setRouterUrl(NetUrlConfig.sBgpRouteUrl1);
        BgpClient.setHostHostInfo(hostInfoYD);

        HostInfo hostInfoTranslate = new HostInfo()
                .setMainHost(SiteConfig.sTranslateSiteHost)
                .setBgpHost(SiteConfig.sTranslateBgpHost)
                .setRouterUrl(NetUrlConfig.sBgpRouteUrl1);
        BgpClient.setHostHostInfo(hostInfoTranslate);

        BgpClient.setBgpLogUrl(NetUrlConfig.sApmUrl);
    }

    /**
     * True only when Class.forName finds the proxy class; a thrown Exception leaves the result
     * false.
     */
    public static boolean isSupportHwBpg2() {
        boolean result = false;

        try {
            Class.forName("com.lanvelor.common.bgp2.flow.HwBgpClientProxy");
            result = true;
        } catch (Exception e) {

        }

        return result;
    }
}
