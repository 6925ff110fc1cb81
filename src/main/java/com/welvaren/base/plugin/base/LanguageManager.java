/*
 * Keeps the app's language state in static fields that every caller shares: a default chosen from
 * the region, a current language restored from or saved to preferences, and two tables that map
 * each supported code to a resource directory name and to a spec language code. init loads a class
 * by name, casts it to LanguageManager and calls its instance methods in a fixed order, so that
 * class can override how the tables and the default are filled. Input codes are trimmed,
 * lowercased and legacy aliases rewritten before they are checked against the directory table.
 * Until init succeeds, both tables are empty and both languages are null.
 */
package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public class LanguageManager {
	
	public static final String LANG_EN = "en";
	
	public static final String LANG_CN_OLD = "cn";
	
	public static final String LANG_CN = "zh_cn";
	
	public static final String LANG_TW_OLD = "hk";
	
	public static final String LANG_TW = "zh_tw";
	
	public static final String LANG_JP = "jp";
	
	public static final String LANG_RU = "ru";
	
	public static final String LANG_TH = "th";
	
	public static final String LANG_VN = "vn";
	
	public static final String LANG_PT = "pt";
	
	public static final String LANG_AR = "ar";
	
	public static final String LANG_TR = "tr";
	
	public static final String LANG_ID_OLD = "in";
	
	public static final String LANG_ID = "id";
	
	public static final String LANG_DE = "de";
	
	public static final String LANG_FR = "fr";
	
	public static final String LANG_PL = "pl";
	
	public static final String LANG_ES = "es";
	
	public static final String LANG_MS = "ms";
	
	public static final String LANG_KO = "ko";
	
	public static final String LANG_IT = "it";
	
	public static final String FILE_DIR_EN = "english";
	
	public static final String FILE_DIR_CN = "china";
	
	public static final String FILE_DIR_HK = "taiwan";
	
	public static final String FILE_DIR_JP = "japan";
	
	public static final String FILE_DIR_RU = "russian";
	
	public static final String FILE_DIR_TH = "thailand";
	
	public static final String FILE_DIR_VN = "vietnam";
	
	public static final String FILE_DIR_PT = "portugal";
	
	public static final String FILE_DIR_AR = "arab";
	
	public static final String FILE_DIR_TR = "turkey";
	
	public static final String FILE_DIR_ID = "indonesia";
	
	public static final String FILE_DIR_DE = "germany";
	
	public static final String FILE_DIR_FR = "france";
	
	public static final String FILE_DIR_PL = "poland";
	
	public static final String FILE_DIR_ES = "spain";
	
	public static final String FILE_DIR_MS = "malaysia";
	
	public static final String FILE_DIR_KO = "korea";
	
	public static final String FILE_DIR_IT = "italy";
	
	public static final String SPEC_LANG_EN = "en";
	
	public static final String SPEC_LANG_CN = "zh_cn";
	
	public static final String SPEC_LANG_HK = "zh_tw";
	
	public static final String SPEC_LANG_JA = "ja";
	
	public static final String SPEC_LANG_JP = "jp";
	
	public static final String SPEC_LANG_RU = "ru";
	
	public static final String SPEC_LANG_TH = "th";
	
	public static final String SPEC_LANG_VN = "vn";
	
	public static final String SPEC_LANG_PT = "pt";
	
	public static final String SPEC_LANG_AR = "ar";
	
	public static final String SPEC_LANG_TR = "tr";
	
	public static final String SPEC_LANG_ID = "id";
	
	public static final String SPEC_LANG_DE = "de";
	
	public static final String SPEC_LANG_FR = "fr";
	
	public static final String SPEC_LANG_PL = "pl";
	
	public static final String SPEC_LANG_ES = "es";
	
	public static final String SPEC_LANG_MS = "ms";
	
	public static final String SPEC_LANG_KO = "ko";
	
	public static final String SPEC_LANG_IT = "it";
	
	/**
	 * Null until init runs. Only initDefaultLanguage sets it, and loadSavedLanguage and
	 * getLanguageFileDir fall back to it.
	 */
	protected static String defaultLanguage;
	
	/**
	 * Holds either the code accepted by setCurrentLanguage or the value restored by
	 * loadSavedLanguage; the restored value is only lowercased, not normalized or checked against
	 * the tables.
	 */
	protected static String currentLanguage;
	
	// 语言的文件源存放路径
	protected static final Map<String, String> languageFileDirs = new HashMap<String, String>();
	
	// 语言对应的SpecialLanguage配置
	protected static final Map<String, String> specLanguages = new HashMap<String, String>();

	/**
	 * Any exception, including a missing class, is swallowed, which leaves the tables empty and
	 * both languages null. The region must be set beforehand because initDefaultLanguage reads it;
	 * with the empty region the default becomes en.
	 */
	public static void init(Context context) {
		try {
			LanguageManager helper = (LanguageManager) Class.forName("com.welvaren.plugin.base.PlatLanguage").getConstructor().newInstance();
			helper.initFileDirs();
			helper.initSpecLanguages();
			helper.initDefaultLanguage();
			// Must run after initDefaultLanguage, since it falls back to defaultLanguage when
			// nothing was saved.
			helper.loadSavedLanguage(context);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns false for empty input or for a code not in languageFileDirs, so every call fails
	 * before init. Example: " CN " becomes "cn", then "zh_cn", which is a key, so it is stored and
	 * persisted.
	 */
	public static boolean setCurrentLanguage(Context context, String lang) {
		if (Ut.isStringEmpty(lang)) {
			return false;
		}
		lang = lang.trim().toLowerCase();
		lang = normalizeLanguage(lang);
		
		// Keys are the app's own codes, so an ISO code such as "ja" or "vi" is rejected here.
		if (!languageFileDirs.containsKey(lang)) {
			return false;
		}
		
		currentLanguage = lang;
		// Uses the same preference name and key that loadSavedLanguage reads on the next init.
		Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", lang);
		return true;
	}
	
	public static String getDefaultLanguage() {
		return defaultLanguage;
	}
	
	public static String getCurrentLanguage() {
		return currentLanguage;
	}
	
	/**
	 * The argument is looked up as given, without normalizing, so an unknown or legacy code falls
	 * back to the default's directory: "cn" with default en gives "english". Returns null when the
	 * default is missing too, as before init.
	 */
	public static String getLanguageFileDir(String lang) {
		String result = languageFileDirs.get(lang);
		if (Ut.isStringEmpty(result)) {
			result = languageFileDirs.get(defaultLanguage);
		}
		return result;
	}
	
	/**
	 * Rewrites four app codes into other forms, matching without regard to case: "VN" gives "vi"
	 * and "zh_cn" gives "zh-cn". Any other value, including null, is returned unchanged.
	 */
	public static String transSdkLanguageToInternational(String sdkLanguage) {
        String internationalLang = sdkLanguage;
        if ("jp".equalsIgnoreCase(internationalLang)) {
            internationalLang = "ja";
        } else if ("vn".equalsIgnoreCase(internationalLang)) {
            internationalLang = "vi";
		} else if ("zh_tw".equalsIgnoreCase(internationalLang)) {
			internationalLang = "zh-tw";
        } else if ("zh_cn".equalsIgnoreCase(internationalLang)) {
            internationalLang = "zh-cn";
        }
        return internationalLang;
    }
	
	/**
	 * Falls back to en when the current language has no entry, for example before init. Current jp
	 * yields ja or jp, depending on the department read at init.
	 */
	public static String getCurrentSpecLang() {
		String result = specLanguages.get(currentLanguage);
		if (Ut.isStringEmpty(result)) {
			result = SPEC_LANG_EN;
		}
		return result;
	}
	
	/**
	 * Maps the three legacy aliases without regard to case; any other value passes through with
	 * its case kept.
	 */
	protected static String normalizeLanguage(String language) {
		if ("cn".equalsIgnoreCase(language)) {
			language = "zh_cn";
		} else if ("hk".equalsIgnoreCase(language)) {
			language = "zh_tw";
		} else if ("in".equalsIgnoreCase(language)) {
			language = "id";
		}
		return language;
	}
	
	/**
	 * The first matching region wins, and since each predicate compares a different exact code, at
	 * most one matches. Any other region, including the unset empty one, yields en.
	 */
	protected void initDefaultLanguage() {
		if (Region.isKoreanArea()) {
			defaultLanguage = LANG_KO;
		} else if (Region.isJapanArea()) {
			defaultLanguage = LANG_JP;
		} else if (Region.isVietnamArea()) {
			defaultLanguage = LANG_VN;
		} else if (Region.isHKArea()) {
			defaultLanguage = LANG_TW;
		} else if (Region.isRussiaArea()) {
			defaultLanguage = LANG_RU;
		} else {
			defaultLanguage = LANG_EN;
		}
	}
	
	/**
	 * An empty saved value means nothing was stored, so the default is used.
	 */
	protected void loadSavedLanguage(Context context) {
		String l = Ut.getStringParam(context, "welvaren_hw_lang_pref", "language", "");
		if (Ut.isStringEmpty(l)) {
			currentLanguage = defaultLanguage;
		} else {
			currentLanguage = l.toLowerCase();
		}
	}
	
	/**
	 * Eighteen entries keyed by the normalized codes. The legacy aliases cn, hk and in are not
	 * keys, which is why setCurrentLanguage normalizes first.
	 */
	protected void initFileDirs() {
		languageFileDirs.put(LANG_TW, FILE_DIR_HK);
		languageFileDirs.put(LANG_CN, FILE_DIR_CN);
		languageFileDirs.put(LANG_EN, FILE_DIR_EN);
		languageFileDirs.put(LANG_JP, FILE_DIR_JP);
		languageFileDirs.put(LANG_RU, FILE_DIR_RU);
		languageFileDirs.put(LANG_TH, FILE_DIR_TH);
		languageFileDirs.put(LANG_VN, FILE_DIR_VN);
		languageFileDirs.put(LANG_PT, FILE_DIR_PT);
		languageFileDirs.put(LANG_AR, FILE_DIR_AR);
		languageFileDirs.put(LANG_TR, FILE_DIR_TR);
		languageFileDirs.put(LANG_ID, FILE_DIR_ID);
		languageFileDirs.put(LANG_DE, FILE_DIR_DE);
		languageFileDirs.put(LANG_FR, FILE_DIR_FR);
		languageFileDirs.put(LANG_PL, FILE_DIR_PL);
		languageFileDirs.put(LANG_ES, FILE_DIR_ES);
		languageFileDirs.put(LANG_MS, FILE_DIR_MS);
		languageFileDirs.put(LANG_KO, FILE_DIR_KO);
		languageFileDirs.put(LANG_IT, FILE_DIR_IT);
	}
	
	/**
	 * Uses the same eighteen keys as initFileDirs; only jp varies, getting ja when the department
	 * is hw1 and jp otherwise. The department is read only when this runs.
	 */
	protected void initSpecLanguages() {
		specLanguages.put(LANG_TW, SPEC_LANG_HK);
		specLanguages.put(LANG_CN, SPEC_LANG_CN);
		specLanguages.put(LANG_EN, SPEC_LANG_EN);
		if ("hw1".equals(WelvarenLocalConfig.sDepartment)) {
			specLanguages.put(LANG_JP, SPEC_LANG_JA);
		} else {
			specLanguages.put(LANG_JP, SPEC_LANG_JP);
		}
		specLanguages.put(LANG_RU, SPEC_LANG_RU);
		specLanguages.put(LANG_TH, SPEC_LANG_TH);
		specLanguages.put(LANG_VN, SPEC_LANG_VN);
		specLanguages.put(LANG_PT, SPEC_LANG_PT);
		specLanguages.put(LANG_AR, SPEC_LANG_AR);
		specLanguages.put(LANG_TR, SPEC_LANG_TR);
		specLanguages.put(LANG_ID, SPEC_LANG_ID);
		specLanguages.put(LANG_DE, SPEC_LANG_DE);
		specLanguages.put(LANG_FR, SPEC_LANG_FR);
		specLanguages.put(LANG_PL, SPEC_LANG_PL);
		specLanguages.put(LANG_ES, SPEC_LANG_ES);
		specLanguages.put(LANG_MS, SPEC_LANG_MS);
		specLanguages.put(LANG_KO, SPEC_LANG_KO);
		specLanguages.put(LANG_IT, SPEC_LANG_IT);
	}

}
