/*
 * Reaches an optional SsjjBgp component through reflection and wraps BgpClient.request as a
 * blocking call. isBgpAvailable reads SsjjBgp.VERSION by reflection and rejects it when absent,
 * not a string, or equal to "1.0.0". getSsjjBgp checks availability, then caches the instance
 * returned by the static BgpManager.getSsjjBgp. isSupportHwBgp2 calls isSupportHwBpg2 in the same
 * way and returns false on any error.
 */
package com.welvaren.utils.http.utils;

import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpClient;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.welvaren.utils.Ut;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class BgpHelper {

    /**
     * 判断底包是否存在且支持bgp重试（1.0.0版本不支持）
     */
    public static boolean isBgpAvailable() {
        // The null third argument is passed as given to Ut.getStaticField.
        Object version = Ut.getStaticField("com.lanvelor.common.bgp.SsjjBgp", "VERSION", null);
        if (version == null || !(version instanceof String)) {
            return false;
        }
        if ("1.0.0".equals(version)) {
            Ut.logCommonI("BgpUtils", "旧版蜂鸟底包，不进行bgp重试");
            return false;
        }
        return true;
    }

    // 通过反射获取后缓存的SsjjBgp实例
    private static Object bgpInstance;

    /**
     * 通过反射从BgpManager获取SsjjBgp实例
     */
    public static SsjjBgp getSsjjBgp() {
        if (!isBgpAvailable()) {
            return null;
        }
        // The cache is consulted only after the version check, so availability is re-evaluated on
        // every call, and a cached instance is never reset.
        if (bgpInstance != null) {
            return (SsjjBgp) bgpInstance;
        }
        Object instance;
        try {
            Class<?> cls = Class.forName("com.welvaren.base.plugin.base.init.net.BgpManager");
            Method method = cls.getMethod("getSsjjBgp");
            // The method is static, so the receiver is null.
            instance = method.invoke(null);
            bgpInstance = instance;
            return (SsjjBgp) instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isSupportHwBgp2() {
        boolean isSuport = false;
        try {
            Class<?> cls = Class.forName("com.welvaren.base.plugin.base.init.net.BgpManager");
            Method method = cls.getMethod("isSupportHwBpg2");
            Object rs = method.invoke(null);
            // A failure in any reflection step, or a result that is not a Boolean, leaves the
            // answer false.
            isSuport = (Boolean) rs;
        } catch (Exception e) {
        }
        return isSuport;
    }


    /**
     * 同步阻塞式请求，请求完成后返回服务端返回结果
     */
    public static BgpResponse requestBgp(BgpParam bgpParam, IBgpRequest request) {
        // 请求改为同步阻塞式
        bgpParam.isNeedAsyncRequest(false);
        // The latch makes the calling thread wait for onBack; the one-element array carries the
        // response out of the anonymous class.
        final CountDownLatch latch = new CountDownLatch(1);
        final BgpResponse[] result = {null};
        BgpClient.request(bgpParam, new BgpBack() {
            @Override
            public void onBack(int code, String msg, BgpResponse response) {
                result[0] = response;
                if (response != null) {
                    // The callback's msg is copied onto the response for the caller.
                    response.msg = msg;
                }
                latch.countDown();
            }
        }, request);

        // If onBack already ran with a non-null response, no wait is needed. If it ran with null,
        // the latch is already released, so await returns at once. An interrupt ends the wait and
        // returns whatever result holds.
        if (result[0] == null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result[0];
    }
}
