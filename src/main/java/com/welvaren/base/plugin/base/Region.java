/*
 * Stores one region code string in a static field and answers fixed checks against it. Each
 * predicate compares against one exact code, so the empty initial value matches none of them.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.utils.Ut;

public class Region {
	
	private static String sRegion = "";
	
	/**
	 * Logs and stores the code as given. A null code makes every predicate false but makes
	 * getThirdSdkPrefConfigByRegion throw, because a switch on a null string throws.
	 */
	public static void setRegion(String region) {
		Ut.logBaseI("current region:" + region);
		sRegion = region;
	}

	public static String getRegion() {
        return sRegion;
    }

	public static boolean isHKArea() {
		if ("4".equals(sRegion)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isRussiaArea() {
		if ("7".equals(sRegion)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isJapanArea() {
		if ("8".equals(sRegion)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isKoreanArea() {
		if ("11".equals(sRegion)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isGlobalArea() {
		if ("1".equals(sRegion)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isVietnamArea() {
		if ("10".equals(sRegion)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns one of three fixed encoded configuration strings: one for code 7, one for code 11,
	 * and a shared one for every other code, including the empty default.
	 */
	public static String getThirdSdkPrefConfigByRegion() {
		switch (sRegion) {
		case "7":
			return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Im5hdmVyIiwiaXNPcGVuIjpmYWxzZX1dfQ==";
		case "11":
			return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Imlyb25zb3VyY2UiLCJpc09wZW4iOmZhbHNlfSx7InR5cGUiOiJ2ayIsImlzT3BlbiI6ZmFsc2V9XX0=";
		default:
			return "eyJ0aGlyZFNka0NvbmZpZyI6W3sidHlwZSI6ImZhY2Vib29rIiwiaXNPcGVuIjp0cnVlLCJmdW5jTGlzdCI6WyJmdW5jTG9naW4iLCJmdW5jU29jaWFsIl19LHsidHlwZSI6Imlyb25zb3VyY2UiLCJpc09wZW4iOmZhbHNlfSx7InR5cGUiOiJuYXZlciIsImlzT3BlbiI6ZmFsc2V9XX0=";
		}
	}

}
