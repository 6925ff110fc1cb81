/*
 * Resolves image drawables by file name from four folders chosen by the current language. Each
 * lookup checks four in-memory caches first, then the app's files directory, then assets, in the
 * same folder order each time. getDrawable adds another layer by first trying names suffixed with
 * the department and region. Decoded images become a BitmapDrawable, or a NinePatchDrawable when
 * the bitmap carries a nine-patch chunk. They can be wrapped into state-list drawables for pressed
 * or other states. init must be called first, because every path is built from the stored context.
 * The caches are static LinkedHashMaps trimmed oldest-first by count.
 */
package com.welvaren.base.plugin.base.init.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResourceUtils
{

    /**
     * Application context set by init; it is used for the files directory, the assets and
     * nine-patch resources.
     */
    private static Context appContext;
    private static final String separator = File.separator;

    /**
     * Each cache is keyed by the relative path, for example base/res_common/x.png. Insertion order
     * lets the put methods evict the oldest entries first. The two common caches hold up to 50
     * entries and the two diff caches hold up to 8.
     */
    private static final Map<String, Drawable> commonCache = new LinkedHashMap<>();
    private static final Map<String, Drawable> commonCustomCache = new LinkedHashMap<>();
    // diff只能缓存8张
    private static final Map<String, Drawable> customDiffCache = new LinkedHashMap<>();
    private static final Map<String, Drawable> diffCache = new LinkedHashMap<>();

    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
    }

    /**
     * StateListDrawable uses the first entry that matches, so pressed is tested before
     * not-enabled, and the empty state set placed last acts as the catch-all default.
     */
    public static Drawable createPressedStateDrawable(Drawable normal, Drawable pressed)
    {
        StateListDrawable sld = new StateListDrawable();
        final int statePressed = android.R.attr.state_pressed;
        final int stateNotEnabled = -android.R.attr.state_enabled;
        sld.addState(new int[]{statePressed}, pressed);
        sld.addState(new int[]{stateNotEnabled}, normal);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    /**
     * stateAttr is a state attribute id, negated for a "not" state in the same way as
     * -state_enabled. It takes the first slot so it is tested before the disabled and default
     * entries.
     */
    public static Drawable createStateDrawable(Drawable normal, Drawable otherState, int stateAttr)
    {
        StateListDrawable sld = new StateListDrawable();
        final int stateNotEnabled = -android.R.attr.state_enabled;
        sld.addState(new int[]{stateAttr}, otherState);
        sld.addState(new int[]{stateNotEnabled}, normal);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    /**
     * Example: for "btn.png" with department "d1" and region "r1" the names tried are
     * btn_d1_r1.png, btn_d1.png, btn_r1.png and finally btn.png. The first non-null result is
     * returned.
     */
    public static Drawable getDrawable(String drawableName)
    {
        // 先找渠道_语言路径下有无该图片
        try
        {
            if (!Ut.isStringEmpty(WelvarenLocalConfig.sDepartment))
            {
                // Splits at the first dot, so "a.b.png" gives "a" and ".b.png". A name without a
                // dot makes substring throw. The catch below swallows that and falls through to
                // the plain name.
                String preName = drawableName.substring(0, drawableName.indexOf("."));
                String extName = drawableName.substring(drawableName.indexOf("."));
                Drawable drawable = null;
                //先查找商务分区中的图片
                if (!Ut.isStringEmpty(Region.getRegion()))
                {
                    String drawableNameValueWithRegion = preName + "_" + WelvarenLocalConfig.sDepartment + "_" + Region.getRegion() + extName;
                    drawable = loadDrawable(drawableNameValueWithRegion);
                    if (drawable != null)
                    {
                        return drawable;
                    }
                }
                //再查找商务图片
                String drawableNameValue = preName + "_" + WelvarenLocalConfig.sDepartment + extName;
                drawable = loadDrawable(drawableNameValue);
                if (drawable != null)
                {
                    return drawable;
                }
            }
            //没有再找分区资源
            if (!Ut.isStringEmpty(Region.getRegion()))
            {
                String preName = drawableName.substring(0, drawableName.indexOf("."));
                String extName = drawableName.substring(drawableName.indexOf("."));
                Drawable drawable = loadDrawable(preName + "_" + Region.getRegion() + extName);
                if (drawable != null)
                {
                    return drawable;
                }
            }
        }
        catch (Exception e)
        {
        }
        // 不存在渠道资源取默认
        return loadDrawable(drawableName);
    }

    /**
     * Density -1 makes the loaders decode without options. Cached entries are used.
     */
    public static Drawable loadDrawable(String drawableName)
    {
        return resolveDrawable(drawableName, -1, -1, true);
    }

    public static Drawable loadPressedDrawable(String normalName, String pressedName)
    {
        Drawable normal = loadDrawable(normalName);
        Drawable pressed = loadDrawable(pressedName);
        return createPressedStateDrawable(normal, pressed);
    }

    public static Drawable loadStateDrawable(String normalName, String otherStateName, int stateAttr)
    {
        Drawable normal = loadDrawable(normalName);
        Drawable otherState = loadDrawable(otherStateName);
        return createStateDrawable(normal, otherState, stateAttr);
    }

    /**
     * Only skips the cache reads. A successful load is still stored in the matching cache by
     * resolveDrawable.
     */
    public static Drawable loadDrawableNoCache(String drawableName)
    {
        return resolveDrawable(drawableName, -1, -1, false);
    }

    /**
     * Folder priority runs from language custom, to common custom, to language diff, to common.
     * All four caches are checked before any file access. So a cached image from a lower folder is
     * returned even when a higher folder's file exists on disk. A null result is never cached.
     */
    public static Drawable resolveDrawable(String drawableName, int density, int targetDensity, boolean getFromCache)
    {
        // 先去商务语言文件路径获取
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If either density is -1, the loaders pass null options to the decoder instead.
        options.inDensity = density;
        options.inTargetDensity = targetDensity;

        // Lowercased, so "EN" resolves to folders such as res_diff_en.
        String language = LanguageManager.getCurrentLanguage().toLowerCase();
        String sdPath1 = "base" + separator + "res_custom_ui_" + language + separator +
                drawableName;
        // The same relative path serves as the cache key, the asset path and the suffix of this
        // disk path.
        String customDiffDiskPath = appContext.getFilesDir() + separator + sdPath1;
        Drawable drawable;
        if (getFromCache)
        {
            // 查customDiff缓存
            drawable = getCustomDiffDrawable(sdPath1);
            if (drawable != null)
                return drawable;
        }

        // 再去通用自定义路径获取
        String sdPath2 = "base" + separator + "res_common_custom_ui" + separator +
                drawableName;
        String commonCustomDiskPath = appContext.getFilesDir() + separator + sdPath2;
        if (getFromCache)
        {
            drawable = getCommonCustomDrawable(sdPath2);
            if (drawable != null)
                return drawable;
        }

        // 然后去files对应语言文件路径取
        String sdPath3 = "base" + separator + "res_diff_" + language + separator +
                drawableName;
        String diffDiskPath = appContext.getFilesDir() + separator + sdPath3;
        if (getFromCache)
        {
            drawable = getDiffDrawable(sdPath3);
            if (drawable != null)
                return drawable;
        }

        // 然后去files通用路径取
        String sdPath4 = "base" + separator + "res_common" + separator +
                drawableName;
        String commonDiskPath = appContext.getFilesDir() + separator + sdPath4;
        if (getFromCache)
        {
            drawable = getCommonDrawable(sdPath4);
            if (drawable != null)
                return drawable;
        }

        // Disk copies are tried before assets, so files under getFilesDir() take precedence over
        // bundled ones with the same relative path.
        drawable = loadDiskDrawable(appContext, customDiffDiskPath, options);
        if (drawable != null)
        {
            putCustomDiffDrawable(sdPath1, drawable);
            return drawable;
        }

        drawable = loadDiskDrawable(appContext, commonCustomDiskPath, options);
        if (drawable != null)
        {
            putCommonCustomDrawable(sdPath2, drawable);
            return drawable;
        }

        drawable = loadDiskDrawable(appContext, diffDiskPath, options);
        if (drawable != null)
        {
            // put到diff缓存
            putDiffDrawable(sdPath3, drawable);
            return drawable;
        }

        drawable = loadDiskDrawable(appContext, commonDiskPath, options);
        if (drawable != null)
        {
            putCommonDrawable(sdPath4, drawable);
            return drawable;
        }

        drawable = loadAssetDrawableWithOptions(appContext, sdPath1, options);
        if (drawable != null)
        {
            putCustomDiffDrawable(sdPath1, drawable);
            return drawable;
        }

        drawable = loadAssetDrawableWithOptions(appContext, sdPath2, options);
        if (drawable != null)
        {
            putCommonCustomDrawable(sdPath2, drawable);
            return drawable;
        }

        drawable = loadAssetDrawableWithOptions(appContext, sdPath3, options);
        if (drawable != null)
        {
            // put到diff缓存
            putDiffDrawable(sdPath3, drawable);
            return drawable;
        }
        // This is the last location. The result is null when the image exists nowhere.
        drawable = loadAssetDrawableWithOptions(appContext, sdPath4, options);
        if (drawable != null)
        {
            putCommonDrawable(sdPath4, drawable);
        }
        return drawable;
    }

    /**
     * Reads files/base/config.json. A missing or unreadable file gives "" from readTextFile, which
     * the JSONObject constructor rejects, so any failure returns null.
     */
    public static JSONObject loadConfig(Context context)
    {
        try
        {
            String sdPath =  context.getFilesDir() + separator + "base/config.json";
            String content = readTextFile(sdPath);
            JSONObject jsonObject = new JSONObject(content);
            return jsonObject;
        }
        catch (Exception ignore)
        {
        }
        return null;
    }

    /**
     * Lines are joined without newline characters. Any error leaves the result as "", even if some
     * lines were already read.
     */
    private static String readTextFile(String path)
    {
        String result = "";
        File file = new File(path);

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try
            {
                StringBuilder text = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    text.append(line);
                }
                result = text.toString();
            }

            finally
            {
                reader.close();
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Any exception, including a missing file, returns null. The stream is closed in finally
     * whether or not decoding succeeded.
     */
    private static Drawable loadDiskDrawable(Context context, String diskPath, BitmapFactory.Options options)
    {
        FileInputStream open = null;
        try
        {

            open = new FileInputStream(diskPath);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from disk: " + diskPath);
            return decodeDrawable(context, open,
                    (options.inDensity == -1 || options.inTargetDensity == -1) ? null : options);
        } catch (Exception e)
        {
        } finally
        {
            closeQuietly(open);
        }
        return null;
    }

    public static Drawable loadDiskDrawableDefault(Context context, String diskPath)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = -1;
        options.inTargetDensity = -1;
        return loadDiskDrawable(context, diskPath, options);
    }

    /**
     * Always decodes without options and logs exceptions, unlike loadAssetDrawableWithOptions,
     * which stays silent.
     */
    public static Drawable loadAssetDrawable(Context context, String path)
    {
        InputStream open = null;
        try
        {
            open = context.getResources().getAssets().open(path);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
            return decodeDrawable(context, open, null);
        } catch (Exception e)
        {
            Ut.logBaseException(e);
        } finally
        {
            closeQuietly(open);
        }
        return null;
    }

    public static Drawable loadAssetDrawableWithOptions(Context context, String path, BitmapFactory.Options options)
    {
        InputStream open = null;
        try
        {
            open = context.getResources().getAssets().open(path);
            Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
            return decodeDrawable(context, open,
                    (options.inDensity == -1 || options.inTargetDensity == -1) ? null : options);
        } catch (Exception e)
        {
        } finally
        {
            closeQuietly(open);
        }
        return null;
    }


    /**
     * The decoder fills padding, and the NinePatchDrawable uses it. A decode failure or exception
     * returns null.
     */
    private static Drawable decodeDrawable(Context context, InputStream open, BitmapFactory.Options options)
    {
        Rect padding = new Rect();
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeStream(open, padding, options);
        } catch (Exception e)
        {
            Ut.logBaseException(e);
        }
        if (bitmap != null)
        {
            byte[] np = bitmap.getNinePatchChunk();
            if (np == null)
            {
                return new BitmapDrawable(bitmap);
            }
            else
            {
                return new NinePatchDrawable(context.getResources(), bitmap, np, padding, null);
            }
        }

        return null;
    }

    /**
     * Accepts null and ignores a failing close, so finally blocks can call it unconditionally.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    public static Drawable getCommonCustomDrawable(String path)
    {
        return commonCustomCache.get(path);
    }

    public static Drawable getCommonDrawable(String path)
    {
        return commonCache.get(path);
    }

    /**
     * An existing key keeps its first drawable. At 50 entries the loop removes the 11 oldest,
     * stopping once removeCnt reaches 11. So the size goes from 50 to 39, then 40 after the put.
     */
    private static void putCommonCustomDrawable(String path, Drawable drawable)
    {
        if (commonCustomCache.containsKey(path))
            return;
        if (commonCustomCache.size() >= 50)
        {
            int removeCnt = 0;
            Iterator<String> iter = commonCustomCache.keySet().iterator();
            while (iter.hasNext())
            {
                iter.next();
                iter.remove();
                removeCnt++;
                if (removeCnt > 10)
                    break;
            }
        }
        commonCustomCache.put(path, drawable);
    }

    /**
     * Same rule as the common custom cache: at 50 entries the 11 oldest are dropped before adding.
     */
    private static void putCommonDrawable(String path, Drawable drawable)
    {
        if (commonCache.containsKey(path))
            return;
        if (commonCache.size() >= 50)
        {
            int removeCnt = 0;
            Iterator<String> iter = commonCache.keySet().iterator();
            while (iter.hasNext())
            {
                iter.next();
                iter.remove();
                removeCnt++;
                if (removeCnt > 10)
                    break;
            }
        }
        commonCache.put(path, drawable);
    }

    public static Drawable getCustomDiffDrawable(String path)
    {
        Drawable result = customDiffCache.get(path);
        if (result != null)
            Ut.logBaseI("BaseResourceUtils", "Get drawable from custom diff cache");
        return result;
    }

    public static Drawable getDiffDrawable(String path)
    {
        Drawable result = diffCache.get(path);
        if (result != null)
            Ut.logBaseI("BaseResourceUtils", "Get drawable from diff cache");
        return result;
    }

    /**
     * At 8 entries the loop removes the 4 oldest, stopping once removeCnt exceeds 3. So the size
     * goes from 8 to 4, then 5 after the put.
     */
    private static void putCustomDiffDrawable(String path, Drawable drawable)
    {
        if (customDiffCache.containsKey(path))
            return;
        if (customDiffCache.size() >= 8)
        {
            // 一次性清理4个缓存
            int removeCnt = 0;
            Iterator<String> iter = customDiffCache.keySet().iterator();
            while (iter.hasNext())
            {
                iter.next();
                iter.remove();
                removeCnt++;
                if (removeCnt > 3)
                    break;
            }
        }
        customDiffCache.put(path, drawable);
    }

    /**
     * Same limit and eviction as the custom diff cache: a full cache of 8 drops to 4 before the
     * new entry is added.
     */
    private static void putDiffDrawable(String path, Drawable drawable)
    {
        if (diffCache.containsKey(path))
            return;
        if (diffCache.size() >= 8)
        {
            // 一次性清理4个缓存
            int removeCnt = 0;
            Iterator<String> iter = diffCache.keySet().iterator();
            while (iter.hasNext())
            {
                iter.next();
                iter.remove();
                removeCnt++;
                if (removeCnt > 3)
                    break;
            }
        }
        diffCache.put(path, drawable);
    }

    /**
     * Empties all four caches, so later lookups read from disk and assets again.
     */
    public static void clearCaches()
    {
        commonCustomCache.clear();
        customDiffCache.clear();
        commonCache.clear();
        diffCache.clear();
    }
}
