/*
 * Holds mutable static int identifiers, grouped into Id and Layout classes, for looking up views
 * and a layout.
 */
package com.welvaren.sdk.assistant;

public final class AssistantResources {
    public static final class Id {
        public static int btn_showAssistant = 2130903040;
        public static int btn_redTip = 2130903041;
        public static int btn_dismissAssistant = 2130903042;
    }

    public static final class Layout {
        public static int assistant_layout = 2130837504;
    }
}
