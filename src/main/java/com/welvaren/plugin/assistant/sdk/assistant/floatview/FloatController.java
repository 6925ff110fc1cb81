/*
 * Declares a callback that receives a touch event together with a container view group.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floatview;

import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 悬浮窗触摸控制
 */
public class FloatController {

    public interface TouchListener {
        void onTouch(MotionEvent event, ViewGroup container);
    }
}
