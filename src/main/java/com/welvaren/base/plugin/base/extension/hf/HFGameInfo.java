/*
 * Holds one game entry from the server's game list and builds the address used to open it.
 * fromJson reads each field as a string and uses an empty string for any missing key, except the
 * orientation flag, which falls back to "3". buildChapterUrl adds the chapter, the mode and the
 * current SDK language to the stored link as query parameters.
 */
package com.welvaren.base.plugin.base.extension.hf;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

public class HFGameInfo {

    private String id; //游戏id
    private String name; //游戏名称
    private String link; //游戏链接
    private String levelRange; //游戏等级范围
    private String isOpen; //游戏是否可以访问
    private String mode; //游戏模式
    private String specLang; //游戏语言
    private String horizontal; //1表示横屏，2表示竖屏，3表示自由

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getHorizontal() {
        return horizontal;
    }

    /**
     * Returns an empty string when no link is stored, and callers treat that as "cannot open".
     * Otherwise the separator keeps the query well formed: g gives g?chapter=…, g?a=1 gives
     * g?a=1&chapter=…, and g? or g?a=1& are appended to directly.
     */
    public String buildChapterUrl(String chapter, String chapterMode) {
        if (Ut.isStringEmpty(link)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(link);
        if (link.contains("?")) {
            if (!link.endsWith("&") && !link.endsWith("?")) {
                builder.append("&");
            }
        } else {
            builder.append("?");
        }
        // chapter and mode are appended as given, without encoding, and spec_lang is taken from
        // the SDK's current language at the moment of the call.
        builder.append("chapter=")
               .append(chapter)
               .append("&mode=")
               .append(chapterMode)
               .append("&spec_lang=")
               .append(LanguageManager.transSdkLanguageToInternational(LanguageManager.getCurrentLanguage()));

        return builder.toString();
    }

    public HFGameInfo(String id, String name, String link, String levelRange, String isOpen, String mode, String specLang, String horizontal) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.levelRange = levelRange;
        this.isOpen = isOpen;
        this.mode = mode;
        this.specLang = specLang;
        this.horizontal = horizontal;
    }

    public static HFGameInfo fromJson(JSONObject obj) {
        String id = Ut.getJsonString(obj, "hg_id", "");
        String name = Ut.getJsonString(obj, "hg_name", "");
        String link = Ut.getJsonString(obj, "hg_link", "");
        String levelRange = Ut.getJsonString(obj, "level_range", "");
        String isOpen = Ut.getJsonString(obj, "is_open", "");
        String mode = Ut.getJsonString(obj, "mode", "");
        String specLang = Ut.getJsonString(obj, "spec_lang", "");
        // A missing is_horizontal becomes "3", so the web view follows the sensor instead of
        // locking orientation.
        String horizontal = Ut.getJsonString(obj, "is_horizontal", "3");
        return new HFGameInfo(id, name, link, levelRange, isOpen, mode, specLang, horizontal);
    }
}
