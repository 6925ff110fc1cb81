/*
 * Loads a translation table for the current language from a JSON file named "language.txt" and
 * serves lookups that fall back to the input text. The file is looked for first under the app's
 * files directory and then in assets. init must run first: it stores the application context that
 * every file read uses, initialises LanguageManager and does the first load. switchLanguage copies
 * the current table, sets the new language, notifies customer service and then reloads. A failed
 * load keeps the table already in memory.
 */
package com.welvaren.base.plugin.base.init.loader;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;
import com.welvaren.utils.sdk.report.ReportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageUtils
{
    /**
     * Copy of translations taken at the start of each switchLanguage call, before the language is
     * changed; null until the first switch.
     */
    public static Map<String, String> previousTranslations;

    /**
     * Maps the "cn" text of each entry to its "fr" text. It starts empty, so translate returns its
     * input unchanged before init or after a failed first load.
     */
    public static Map<String, String> translations;
    static
    {
        translations = new HashMap<>();
    }

    private static Context appContext;

    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
        LanguageManager.init(appContext);
        loadTranslations();
    }

    private static boolean loadTranslations()
    {
        String content = readLanguageFile("language.txt");
        if ("".equals(content) || content == null)
        {
            Ut.logBaseE("BaseLanguageUtils", "Load language fail! cancel switch language.");
            return false;
        }

        // The entries are collected in a separate map and swapped in only after the whole array
        // has parsed, so a JSON error partway through leaves the current table untouched.
        Map<String, String> tmpTranslations = new HashMap<>();
        try
        {
            JSONObject root = new JSONObject(content);
            JSONArray items = Ut.getJsonArray(root, "translation");
            for (int i = 0; i < items.length(); i++)
            {
                JSONObject item = items.getJSONObject(i);
                String cn = Ut.getJsonString(item, "cn", "");
                String fr = Ut.getJsonString(item, "fr", "");
                // With duplicate "cn" values the last entry wins. Missing fields use the ""
                // fallback passed to Ut.getJsonString.
                tmpTranslations.put(cn, fr);
            }

            // switch language
            translations = tmpTranslations;
            return true;
        }
        catch (JSONException e)
        {
            Ut.logBaseE("BaseLanguageUtils", "加载语言文件出错：" + e.getMessage());
            Ut.logBaseException(e);
            ReportManager.getInstance().report(302001, "load language failed: " + e.getMessage());
        }
        return false;
    }

    public static boolean switchLanguage(String lang)
    {
        // 记录切换语言之前的translation数据
        previousTranslations = new HashMap<>(translations);

        // 设置当前语言
        if (!LanguageManager.setCurrentLanguage(appContext, lang))
            return false;

        // This runs before the reload, so customer service gets the new language even if its
        // translation file then fails to load.
        notifyCustomerServiceLanguage(lang);
        // 加载语言
        return loadTranslations();
    }

    public static void notifyCustomerServiceLanguage(String lang)
    {
        SdkManager.getInstance().updateCustomerServiceLanguage(lang);
    }

    public static Map<String, String> getTranslations()
    {
        return translations;
    }

    /**
     * Empty translations are treated as absent. With the table {"a":"b"}, translate("a") gives
     * "b", and translate("c") gives "c".
     */
    public static String translate(String input)
    {
        String val = translations.get(input);
        if ("".equals(val) || val == null)
            return input;
        else
            return val;
    }

    private static String readAssetFile(String path)
    {
        InputStream open = null;
        try
        {
            open = appContext.getResources().getAssets().open(path);
            byte[] bytes = new byte[open.available()];
            open.read(bytes);
            String string = new String(bytes, "UTF-8");
            open.close();
            return string;
        }
        catch (IOException e)
        {
            Ut.logBaseException(e);
            Ut.logBaseE("BaseLanguageUtils", "getFileContextFromAssets fail");
        }
        return null;
    }

    /**
     * Both kinds of failure return null, which is what sends readLanguageFile on to the asset
     * copy.
     */
    private static String readFileAtPath(String filename)
    {
        InputStream open = null;
        try
        {
            open = new FileInputStream(filename);
            byte[] bytes = new byte[open.available()];
            open.read(bytes);
            String string = new String(bytes, "UTF-8");
            open.close();
            return string;
        }
        catch (FileNotFoundException e)
        {
            Ut.logBaseException(e);
            Ut.logBaseE("BaseLanguageUtils", "getFileContextFromPath fail");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private static String readLanguageFile(String filename)
    {
        // The relative path is base/files/<dir for current language>/<filename>. Assets use it as
        // is, and the files-directory lookup prefixes getFilesDir().
        String filePath = "base" + File.separator + "files" + File.separator +
                LanguageManager.getLanguageFileDir(LanguageManager.getCurrentLanguage()) +
                File.separator + filename;
        String fullFilePath = appContext.getFilesDir() + File.separator + filePath;
        String content;
        // 先看files路径有无文件
        content = readFileAtPath(fullFilePath);
        // 再看assets路径有无文件
        if (content == null)
            content = readAssetFile(filePath);

        // Reports code 302001 with the files-directory path when neither location gave content.
        if (Ut.isStringEmpty(content))
            com.welvaren.utils.sdk.report.ReportManager.getInstance().report(302001, "language load failed, path = " + fullFilePath);
        return content;
    }
}
