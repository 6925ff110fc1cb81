/*
 * Returns this platform's primary and secondary ARGB colors. NetFun and JoyNetGames are matched
 * case-sensitively, but Rhinos ignores case, so rhinos gets the blue while joynetgames falls back
 * to the orange default.
 */
package com.welvaren.plugin.base.login.platform;

public class ThemeColors {

    public static int getPrimaryColor () {
        if ("NetFun".equals(PlatformManager.getInstance().getPlatformType())) {
            return 0xFF0152D9;
        } else if ("JoyNetGames".equals(PlatformManager.getInstance().getPlatformType())
                || "Rhinos".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
            return 0xFF00BBFF;
        }
        return 0xFFFF7800;
    }

    public static int getSecondaryColor() {
        if ("NetFun".equals(PlatformManager.getInstance().getPlatformType())) {
            return 0xFF0152D9;
        } else if ("JoyNetGames".equals(PlatformManager.getInstance().getPlatformType())
                || "Rhinos".equalsIgnoreCase(PlatformManager.getInstance().getPlatformType())) {
            return 0xFF00BBFF;
        }

        // Only this default differs from getPrimaryColor; the platform-specific branches return
        // the same values.
        return 0xFFEA6E00;
    }
}
