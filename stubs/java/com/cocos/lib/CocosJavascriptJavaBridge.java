// Stand-in for the Cocos engine's Java-to-script bridge: prints each script it is asked to run and keeps it for tests.
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    /** Every script evaluated so far, in order. */
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        evaluated.add(script);
        System.out.println(script);
    }
}
