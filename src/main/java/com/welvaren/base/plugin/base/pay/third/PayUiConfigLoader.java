/*
 * Holds the payment UI's color strings and image file names as static fields, and init picks one
 * UI config class by reflection and creates an instance of it. The static block turns each short
 * name in UI_NAME_ARRAY into a full custom class name. getCustomConfigClass tries those names in
 * order and returns the first class that loads. init falls back to the platform class when none
 * loads. The non-final fields can be reassigned at runtime; the final ones cannot.
 */
package com.welvaren.base.plugin.base.pay.third;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载并初始化支付UI相关配置
 */
public class PayUiConfigLoader {
    /**
     * 颜色 - 透明
     */
    public static final String COLOR_TRANSPARENT = "#00000000";
    /**
     * 颜色 - 黑色
     */
    public static final String COLOR_BLACK = "#FF000000";
    /**
     * 颜色 - 白色
     */
    public static final String COLOR_WHITE = "#FFFFFFFF";
    /**
     * 颜色 - 灰色
     */
    public static final String COLOR_GRAY = "#FFDEDEDE";
    /**
     * 颜色 - 更少的灰色
     */
    public static final String COLOR_LESS_GRAY = "#FFF8F8F8";
    /**
     * 颜色 - 白色背景灰色
     */
    public static final String COLOR_BACKGROUND_GRAY = "#FFF5F5F5";
    /**
     * 颜色 - 黑色文字
     */
    public static final String COLOR_TEXT_BLACK = "#FF1A1A1A";
    /**
     * 颜色 - 黑色文字
     */
    public static final String COLOR_TEXT_LESS_BLACK = "#FF535353";
    /**
     * 颜色 - 灰色文字
     */
    public static final String COLOR_TEXT_LESS_GRAY = "#FFA3A3A3";
    /**
     * 颜色 - 灰色文字
     */
    public static final String COLOR_LABEL_GRAY = "#FFB4B4B4";
    /**
     * 颜色 - 不可用文字灰色
     */
    public static final String COLOR_TEXT_DISABLE = "#FF777777";
    /**
     * 颜色 - 灰色描边
     */
    public static final String COLOR_STROKE_GRAY = "#FFE3E3E3";
    /**
     * 颜色 - 输入框背景灰色
     */
    public static final String COLOR_EDITTEXT_BACKGROUND = "#FFEDEDED";
    /**
     * 颜色 - 红色
     */
    public static final String COLOR_RED = "#FFFF493C";
    /**
     * 颜色 - 分割线灰色
     */
    public static final String COLOR_DIVIDING_LINE_GRAY = "#FFE5E5E5";
    /**
     * 颜色 - 提示红色
     */
    public static final String COLOR_HINT_RED = "#FFCB200F";
    /**
     * 颜色 - 渐变
     */
    public static final String COLOR_START = "#FFF3BB4B";
    /**
     * 颜色 - VIP文字淡橙色
     */
    public static final String COLOR_VIP_TEXT_LIGHT = "#FFF3BB4B";

    /**
     * 颜色 - VIP文字深橙色
     */
    public static final String COLOR_VIP_TEXT_DEEP = "#FFD89611";

    /**
     * 图片 - 圆形单选未选中
     */
    public static final String DRAWABLE_NAME_PAY_CB_UNCHECKED = "pay_cb_unchecked.png";

    /**
     * 图片 - 圆形单选选中
     */
    public static final String DRAWABLE_NAME_PAY_CB_CHECKED = "pay_cb_checked.png";

    /**
     * 图片 - x
     */
    public static final String DRAWABLE_NAME_CLOSE = "ic_close.png";

    /**
     * 图片 - 加载
     */
    public static final String DRAWABLE_NAME_LOADING = "ic_loading.png";

    /**
     * 图片 - 未选中
     */
    public static final String DRAWABLE_NAME_UNCHECKED = "ic_unchecked.png";

    /**
     * 图片 - 选中
     */
    public static final String DRAWABLE_NAME_CHECKED = "ic_checked.png";

    /**
     * 图片 - 列表展开
     */
    public static final String DRAWABLE_NAME_DROP_DOWN = "ic_drop_down.png";

    /**
     * 图片 - 离线
     */
    public static final String DRAWABLE_NAME_OFFLINE = "ic_offline.png";

    /**
     * 图片 - 加载
     */
    public static final String DRAWABLE_NAME_ICON_LOADING = "ic_icon_loading.png";
    /**
     * 图片 - 金币
     */
    public static final String DRAWABLE_NAME_PAY_ICON_GOLD = "pay_icon_gold.png";
    /**
     * 图片 - 星
     */
    public static final String DRAWABLE_NAME_PAY_ICON_STAR = "pay_icon_star.png";

    /**
     * 图片 - 优惠券
     */
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_AVAILABLE = "pay_icon_coupon_available.png";
    /**
     * 图片 - 优惠券无可用
     */
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_UNAVAILABLE = "pay_icon_coupon_unavailable.png";
    /**
     * 图片 - 优惠券右箭头
     */
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_RIGHT = "pay_icon_coupon_right.png";

    /**
     * 图片 - 优惠券文字暂不使用
     */
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_NOT_USE = "pay_icon_coupon_not_use.png";
    /**
     * 图片 - 优惠券无
     */
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_EMPTY = "pay_icon_coupon_empty.png";
    /**
     * 图片 - 查看支付记录
     */
    public static final String DRAWABLE_NAME_PAY_ICON_COUPON_HISTORY = "pay_icon_coupon_history.png";
    /**
     * 图片 - 积分
     */
    public static final String DRAWABLE_NAME_PAY_ICON_POINT = "pay_icon_point.png";
    /**
     * 图片 - VIP
     */
    public static final String DRAWABLE_NAME_PAY_ICON_VIP = "pay_icon_vip.png";
    /**
     * 图片 - VIP 权限右箭头
     */
    public static final String DRAWABLE_NAME_PAY_ICON_VIP_RIGHT = "pay_icon_vip_right.png";
    /**
     * 图片 - VIP 权限中间分割框
     */
    public static final String DRAWABLE_NAME_PAY_ICON_VIP_DIVIDER = "pay_icon_vip_divider.png";
    /**
     * 图片 - 成长值提示
     */
    public static final String DRAWABLE_NAME_PAY_ICON_GROWTH_HINT = "pay_icon_growth_hint.png";

    /**
     * 颜色 - 主题色
     */
    public static String COLOR_THEME = "#FFFF6B23";

    /**
     * 颜色 - 主题色
     */
    public static String COLOR_THEME2 = "#FFFF6B23";

    /**
     * 颜色 - 橙色
     */
    public static String COLOR_ORANGE = "#FFFF7E40";
    /**
     * 颜色 - 更少的橙色
     */
    public static String COLOR_LESS_ORANGE = "#FFFFA740";
    /**
     * Dialog button colors. Entries that name another constant copy its value when the class is
     * initialized, so positive text and negative background start as white and the positive stroke
     * starts transparent.
     */
    public static String COLOR_DIALOG_BTN_POSITIVE_TEXT = COLOR_WHITE;
    public static String COLOR_DIALOG_BTN_NEGATIVE_TEXT = "#FF696969";
    public static String COLOR_DIALOG_BTN_NEGATIVE_BG = COLOR_WHITE;
    public static String COLOR_DIALOG_BTN_POSITIVE_STOKE = COLOR_TRANSPARENT;
    public static String COLOR_DIALOG_BTN_NEGATIVE_STOKE = "#FFE9E9E9";
    /**
     * Disabled-button color: the theme color's RGB with alpha 0x4D, about 30% opacity. It is a
     * literal, so reassigning COLOR_THEME does not change it.
     */
    public static String COLOR_BTN_UNABLE = "#4DFF6B23";

    /**
     * 支付按钮文字颜色
     */
    public static String COLOR_VIEW_BTN_POSITIVE_TEXT = COLOR_WHITE;

    /**
     * 颜色 - 主题色
     */
    public static String COLOR_V2_THEME = "#FF0F8760";
    /**
     * 颜色 - 主题色 被选中背景色
     */
    public static String COLOR_V2_THEME_SELECTED_BG = "#FFE7F3EF";
    /**
     * Disabled-button color for the V2 theme: COLOR_V2_THEME's RGB at alpha 0x4D. Like
     * COLOR_BTN_UNABLE, it does not follow later changes to the theme field.
     */
    public static String COLOR_V2_BTN_UNABLE = "#4D0F8760";
    /**
     * 图片 - 选中
     */
    public static String DRAWABLE_NAME_SELECTED = "ic_selected.png";

    /**
     * 图片 - 选中
     */
    public static String DRAWABLE_NAME_PAY_ICON_SELECTED = "pay_icon_selected.png";

    /**
     * Fallback config class that init loads only when no custom class from
     * CUSTOM_CLASS_NAMES_PAY_CONFIG can be found.
     */
    private static final String PLAT_PAY_UI_CONFIG_CLASS_NAME = "com.welvaren.plugin.base.pay.third.PlatPayUiConfig";
    /**
     * The order matters: candidates are tried in this order and the search stops at the first
     * class found. If several are on the classpath, the earliest entry wins.
     */
    private static final String[] UI_NAME_ARRAY = new String[]{
            "wmzf",
            "xnwl",
            "wzlr",
    };

    private static final String CUSTOM_CLASS_PATH_PREFIX = "com.welvaren.customui.";
    /**
     * Filled once by the static block below. That block must stay after UI_NAME_ARRAY and this
     * list, because static initializers run in textual order; otherwise the loop would see null
     * fields.
     */
    private static final List<String> CUSTOM_CLASS_NAMES_PAY_CONFIG = new ArrayList<>();

    static {
        for (String name : UI_NAME_ARRAY) {
            // Each name becomes a class under its own package, for example "wmzf" gives a class in
            // com.welvaren.customui.wmzf whose name ends in PayUiConfig.
            CUSTOM_CLASS_NAMES_PAY_CONFIG.add(CUSTOM_CLASS_PATH_PREFIX + name + "." + Ut.upperCaseFirstLetter(name) + "PayUiConfig");
        }
    }

    /**
     * 实例化定制UI配置类，没有定制时使用平台默认配置类
     */
    public static void init() {
        try {
            // A null result means no custom class could be loaded, not that loading failed in some
            // other way.
            Class<?> configClass = getCustomConfigClass();
            if (configClass == null) {
                configClass = Class.forName(PLAT_PAY_UI_CONFIG_CLASS_NAME);
            }
            // getConstructor finds only a public no-argument constructor. If the class has none,
            // the NoSuchMethodException is caught below and init returns without an instance.
            Object ins = configClass.getConstructor().newInstance();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first class in CUSTOM_CLASS_NAMES_PAY_CONFIG that Class.forName can load, or
     * null when none can. clazz is assigned only on success, so a failed lookup never leaves a
     * stale value.
     */
    private static Class<?> getCustomConfigClass() {
        Class<?> clazz = null;
        for (String name : CUSTOM_CLASS_NAMES_PAY_CONFIG) {
            try {
                // Class.forName also initializes the class it finds, so that class's static
                // initializers run here, before init calls its constructor.
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // Only a missing class is skipped. Any other failure from Class.forName is not
                // caught here and leaves this method.
                continue;
            }
            // Reached only after a successful load, so the search ends at the first match. For
            // example, if both "wmzf" and "xnwl" classes exist, the "wmzf" class is returned.
            break;
        }
        return clazz;
    }

}
