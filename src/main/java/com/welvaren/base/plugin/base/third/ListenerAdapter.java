/*
 * Bridges two listener types: wrapListener returns a PayListener that forwards each callback to an
 * SsjjHaiWaiListener, converting the ThirdSdkResult with convertParams on each call.
 */
package com.welvaren.base.plugin.base.third;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.listener.PayListener;
import com.welvaren.third.model.ThirdSdkResult;

import java.util.Map;

public class ListenerAdapter {

    /**
     * A null listener is accepted; callbacks are then dropped without converting the result.
     */
    public static PayListener wrapListener(SsjjHaiWaiListener listener) {
        return new PayListener() {
            @Override
            public void onCallback(int resultCode, String msg, ThirdSdkResult result) {
                if (listener != null) {
                    listener.onCallback(resultCode, msg, convertParams(result));
                }
            }
            
        };
    }
    
    /**
     * Copies the string entries with add, then the object entries with addObj; null data yields
     * empty params. Both maps are iterated directly, so they must not be null.
     */
    public static SsjjHaiWaiParams convertParams(ThirdSdkResult data) {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (data != null) {
            Map<String, String> stringData = data.getStringData();
            for (Map.Entry<String, String> entry : stringData.entrySet()) {
                params.add(entry.getKey(), entry.getValue());
            }
            Map<String, Object> objectData = data.getObjectData();
            for (Map.Entry<String, Object> entry : objectData.entrySet()) {
                params.addObj(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }
    
}
