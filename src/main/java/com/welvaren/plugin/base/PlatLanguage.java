/*
 * Migrates a language choice saved under an older numeric scheme into the "welvaren_hw_lang_pref"
 * store before the base LanguageManager loads it. loadSavedLanguage reads the old "language"
 * value, writes the matching language code, wipes the old "language" preferences, and then defers
 * to the superclass. Since the old store is cleared, later calls find it empty and go straight to
 * the base loader, so the migration happens once.
 */
package com.welvaren.plugin.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.utils.Ut;

/**
 * 将旧版本保存的语言编号转换为语言代码后写入新的语言配置
 */
public class PlatLanguage extends LanguageManager {

    @Override
    protected void loadSavedLanguage(Context context) {
        String resKey = Ut.getStringParam(context, "language", "language", "");
        if (!Ut.isStringEmpty(resKey)) {
            // For example "6" writes "en" and "15" writes "es". A number not listed writes
            // nothing, yet the old value is still cleared, leaving the base loader with whatever
            // the new store already holds.
            switch (resKey) {
                case "1":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "zh_cn");
                    break;
                case "5":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "th");
                    break;
                case "6":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "en");
                    break;
                case "8":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "vn");
                    break;
                case "9":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "pt");
                    break;
                case "10":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "ar");
                    break;
                case "11":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "tr");
                    break;
                case "12":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "id");
                    break;
                case "13":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "fr");
                    break;
                case "14":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "de");
                    break;
                case "15":
                    Ut.setStringParam(context, "welvaren_hw_lang_pref", "language", "es");
                    break;
            }
            clearLanguagePrefs(context);  // 清除历史保存的语言key值
        }

        // Runs after migration so the base loader reads the converted "welvaren_hw_lang_pref" value.
        super.loadSavedLanguage(context);
    }

    private void clearLanguagePrefs(Context context) {
        // Clears the whole "language" preferences file, not only the one key, and commit() writes
        // it synchronously before returning.
        SharedPreferences languageSP = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = languageSP.edit();
        editor.clear();
        editor.commit();
    }
}
