/*
 * Constructing it overrides the inherited install and role-level event names with this channel's
 * names.
 */
package com.welvaren.plugin.base.event;

import com.welvaren.base.plugin.base.event.EventKeys;

public class PlatEventConstants extends EventKeys {
    public PlatEventConstants() {
        sInstallEvent = "own_Install";
        sRoleLevelEvent = "achieve_level";
    }
}
