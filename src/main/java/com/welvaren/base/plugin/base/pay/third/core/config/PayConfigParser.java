/*
 * Turns a server-sent JSON payment configuration into state held by the PayManager singleton.
 * parse resets that manager and reorders a shared static list of region keys so the region tied to
 * the current language comes first. For every key in that list that the JSON contains, it builds a
 * region handler, registers it with the manager and fills it with payment options parsed from the
 * key's array. Each option is read field by field and may hold nested sub-options parsed the same
 * way. It then gets a payment type and channel from its numeric id and a logo file name from its
 * display name. After the regions, parse copies optional top-level flags and values into the
 * manager, and the third-party flag depends on the regions already being registered.
 */
package com.welvaren.base.plugin.base.pay.third.core.config;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.pay.third.core.PayManager;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.constant.PayType;
import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.model.region.ArabGulfPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.BrPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.DePayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.DefaultPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.FrPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.GbPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.IdPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.InPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.JpPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.KrPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.MmPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.MxPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.MyPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.NlPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.PhPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.RuPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.SgPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.ThPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.TrPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.TwPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.UsPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.model.region.VnPayHandler;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and share the countryCodes list, so each call to parse changes its order
 * for later calls.
 */
public class PayConfigParser {

    /** 地区列表，按此顺序解析 */
    private static final List<String> countryCodes = new ArrayList<>();

    static {
        // Starting order of the region keys that parse looks up; groups are registered in this
        // order, and prioritizeLocalCountry reorders this same list in place, so after a call in
        // French it starts FR, Global, US, GB, DE. "Global" and "Arab Gulf" are matched against
        // JSON keys exactly as written, including case and the space.
        countryCodes.add("Global");
        countryCodes.add("US");
        countryCodes.add("GB");
        countryCodes.add("DE");
        countryCodes.add("FR");
        countryCodes.add("JP");
        countryCodes.add("RU");
        countryCodes.add("BR");
        countryCodes.add("ID");
        countryCodes.add("MY");
        countryCodes.add("MM");
        countryCodes.add("PH");
        countryCodes.add("SG");
        countryCodes.add("TH");
        countryCodes.add("TR");
        countryCodes.add("VN");
        countryCodes.add("TW");
        countryCodes.add("Arab Gulf");
        countryCodes.add("IN");
        countryCodes.add("KR");
        countryCodes.add("NL");
        countryCodes.add("MX");
    }

    /**
     * Runs the whole import inside one try, so any exception from the JSON calls, such as a region
     * value that is not an array, is logged and ends the remaining steps, leaving whatever was
     * already set in the manager. Every top-level key is optional: for an absent key this call
     * sets nothing.
     */
    public static void parse(Context c, JSONObject jo) {
        try {
            // Must come before the region loop, because createHandler adds groups to the manager
            // and the third-party check further down reads that group list.
            PayManager.getInstance().reset();
            // The reorder decides which region's group is registered first; the move stays in the
            // static list, so moves from earlier calls still shape the order of the remaining
            // entries.
            prioritizeLocalCountry(); // 根据当前语言将对应地区置于列表首位
            for (String g : countryCodes) {
                // Only keys in countryCodes are read, so any other region key in the JSON is
                // ignored; a present key is registered even when its array is empty.
                if (jo.has(g)) {
                    // createHandler registers the group before the array is read, so if
                    // getJSONArray throws, the group stays in the manager without items and the
                    // rest of parse is skipped.
                    PayGroup group = createHandler(g);
                    JSONArray list = jo.getJSONArray(g);
                    parseChannels(group, list);
                }
            }

            // 官方充值
            if (jo.has("official_payment_opened")) {
                // "yes" is the default text when the value cannot be read, which leads to the
                // enabled branch.
                String value = Ut.getJsonString(jo, "official_payment_opened", "yes");
                // Only the text "no", in any letter case, turns official payment off; "yes", "0",
                // "false" or any other value turns it on.
                if ("no".equalsIgnoreCase(value)) {
                    PayManager.getInstance().setOfficialPaymentOpened(false);
                } else {
                    PayManager.getInstance().setOfficialPaymentOpened(true);
                }
                Ut.logBaseI("PayConfigParser", "后台显示官方充值:" + PayManager.getInstance().isOfficialPaymentOpened());
            }

            // 第三方充值
            if (jo.has("show_3rd_party_pay")) {
                // Depends on the region loop above: when no region key matched, third-party pay is
                // forced off whatever the JSON says.
                if(!PayManager.getInstance().getGroups().isEmpty()){
                    PayManager.getInstance().setShowThirdPartyPay(Ut.getJsonBoolean(jo, "show_3rd_party_pay", false));
                    Ut.logBaseI("PayConfigParser", "后台显示第三方充值:" + PayManager.getInstance().isShowThirdPartyPay());
                }else{
                    // Written explicitly so an empty region set turns the flag off even when the
                    // JSON value is true.
                    PayManager.getInstance().setShowThirdPartyPay(false);
                    Ut.logBaseE("PayConfigParser", "服务端下发地区为空");
                }
            }

            // 开启第三方充值等级
            if (jo.has("open_third_pay_level")) {
                // -1 is passed as the default when the level cannot be read as an int.
                PayManager.getInstance().setOpenThirdPayLevel(Ut.getJsonInt(jo, "open_third_pay_level", -1));
                Ut.logBaseI("PayConfigParser", "后台开启第三方充值等级:" + PayManager.getInstance().getOpenThirdPayLevel());
            }
            // 切第三方语言
            if (jo.has("cut_p_langs")) {
                // The array is handed over as read; nothing here compares it with the current
                // language.
                PayManager.getInstance().setCutPayLangs(Ut.getJsonArray(jo, "cut_p_langs"));
                Ut.logBaseI("PayConfigParser", "后台切三方充值语言:" + PayManager.getInstance().getCutPayLangs().toString());
            }

            if (jo.has("open_third_pay_guide")) {
                String value = Ut.getJsonString(jo, "open_third_pay_guide", "false");
                // "false" in any letter case is stored as an empty string; every other value,
                // including "true", is stored as its raw text, so readers of the guide value
                // receive a string, not a boolean.
                if (!"false".equalsIgnoreCase(value)) {
                    PayManager.getInstance().setThirdPayGuide(value);
                } else {
                    PayManager.getInstance().setThirdPayGuide("");
                }
                Ut.logBaseI("第三方引导：" + value);
            }
            // 用户当前平台币数
            if (jo.has("plat_money")) {
                // Kept as a string with "0" as the default, so no number parsing happens here.
                PayManager.getInstance().setPlatMoney(Ut.getJsonString(jo, "plat_money", "0"));
                Ut.logBaseI("用户当前平台币数:" + PayManager.getInstance().getPlatMoney());
            }
            // 游戏货币名称
            if (jo.has("in_app_product_name")) {
                PayManager.getInstance().setInAppProductName(Ut.getJsonString(jo, "in_app_product_name", ""));
                Ut.logBaseI("游戏货币名称为:" + PayManager.getInstance().getInAppProductName());
            }
            // v体系状态
            if (jo.has("open_v_sys")) {
                // p_to_cs is read only inside this block, so it is ignored when open_v_sys is
                // absent, but read whether the flag is true or false.
                boolean value = Ut.getJsonBoolean(jo, "open_v_sys", false);
                PayManager.getInstance().setVSysOpened(value);
                Ut.logBaseI("V 体系状态：" + value);
                // 积分对应的成长值
                if (jo.has("p_to_cs")) {
                    String p_cs = Ut.getJsonString(jo, "p_to_cs", "");
                    // An empty value is still stored and replaces any earlier one; the check after
                    // it only picks the log level.
                    PayManager.getInstance().setPointsToGrowthValue(p_cs);
                    if (!Ut.isStringEmpty(p_cs)) {
                        Ut.logBaseI("1积分对应的成长值：" + p_cs);
                    } else {
                        Ut.logBaseE("1积分对应的成长值配置为空");
                    }
                }
            }
        } catch (Exception e) { Ut.logBaseException(e); }
    }

    /**
     * Maps a region key to its handler class; the only key in countryCodes without a case is
     * "Global", which gets DefaultPayHandler. The raw key becomes the group title, and the group
     * is added to the manager here, so the manager's group order matches the loop order in parse.
     */
    private static PayGroup createHandler(String group) {
        PayGroup payGroup;
        switch (group) {
            case "US":
                payGroup = new UsPayHandler();
                break;
            case "GB":
                payGroup = new GbPayHandler();
                break;
            case "DE":
                payGroup = new DePayHandler();
                break;
            case "FR":
                payGroup = new FrPayHandler();
                break;
            case "JP":
                payGroup = new JpPayHandler();
                break;
            case "RU":
                payGroup = new RuPayHandler();
                break;
            case "BR":
                payGroup = new BrPayHandler();
                break;
            case "ID":
                payGroup = new IdPayHandler();
                break;
            case "MY":
                payGroup = new MyPayHandler();
                break;
            case "MM":
                payGroup = new MmPayHandler();
                break;
            case "PH":
                payGroup = new PhPayHandler();
                break;
            case "SG":
                payGroup = new SgPayHandler();
                break;
            case "TH":
                payGroup = new ThPayHandler();
                break;
            case "TR":
                payGroup = new TrPayHandler();
                break;
            case "VN":
                payGroup = new VnPayHandler();
                break;
            case "TW":
                payGroup = new TwPayHandler();
                break;
            case "Arab Gulf":
                payGroup = new ArabGulfPayHandler();
                break;
            case "IN":
                payGroup = new InPayHandler();
                break;
            case "KR":
                payGroup = new KrPayHandler();
                break;
            case "NL":
                payGroup = new NlPayHandler();
                break;
            case "MX":
                payGroup = new MxPayHandler();
                break;
            default:
                payGroup = new DefaultPayHandler();
                break;
        }
        payGroup.setTitle(group);
        PayManager.getInstance().addGroup(payGroup);

        return payGroup;
    }

    /**
     * Builds the option list in array order and always assigns it, even when it is empty. If an
     * element is not a JSON object, the loop stops at that index: earlier options are kept, later
     * ones are dropped, and the partial list is still set on the group.
     */
    private static void parseChannels(PayGroup group, JSONArray list) {
        List<PayOption> options = new ArrayList<>();
        try {
            for (int i = 0; i < list.length(); i++) {
                PayOption opt = parseChannel(list.getJSONObject(i));
                // opt is not null here because parseChannel catches its own errors and returns the
                // option it created.
                options.add(opt);
            }
        } catch (Exception e) { e.printStackTrace(); }
        group.setItems(options);
    }

    /**
     * Reads one channel object into a PayOption, recursing into sub_payment for child options at
     * any depth. Fields are copied in order inside one try, so a failure on one field leaves it
     * and the later ones at their PayOption defaults while the option is still returned. Key
     * mapping: channel_id goes to label, max_money to badge, min_money to subtitle, rebate to
     * extra, sort to priority, is_coupons_channel to discounted and pay_id to note.
     */
    private static PayOption parseChannel(JSONObject jo) {
        PayOption option = new PayOption();
        try {
            option.setId(Ut.getJsonInt(jo, "payway_id", 0));
            option.setName(Ut.getJsonString(jo, "name", ""));
            option.setLabel(Ut.getJsonString(jo, "channel_id", ""));
            option.setIconUrl(Ut.getJsonString(jo, "icon", ""));
            option.setBadge(Ut.getJsonString(jo, "max_money", "0"));
            option.setSubtitle(Ut.getJsonString(jo, "min_money", "0"));
            option.setExtra(Ut.getJsonString(jo, "rebate", ""));
            option.setPriority(Ut.getJsonInt(jo, "sort", -1));
            option.setDiscounted(Ut.getJsonBoolean(jo, "is_coupons_channel", false));
            option.setNote(Ut.getJsonString(jo, "pay_id", ""));

            // 初始化子支付选项，如果该支付选项存在
            if (jo.has("sub_payment")) {
                // If a child element cannot be read as an object, the exception skips setChildren,
                // so the option has no children and is treated as a leaf below.
                List<PayOption> childrenPayments = new ArrayList<>();
                JSONArray jsonArray = jo.getJSONArray("sub_payment");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The recursive call gives the child its own type, channel and logo from its
                    // own id and name before parent and hint are set.
                    PayOption childPayment = parseChannel(jsonArray.getJSONObject(i));
                    childPayment.setParent(option);
                    // The parent's label, taken from its channel_id, is already set at this point
                    // and is copied to every child as its hint.
                    childPayment.setHint(option.getLabel());
                    childrenPayments.add(childPayment);
                }
                option.setChildren(childrenPayments);
            }
        } catch (Exception e) { /* ignore */ }

        // 如果有 children，则该渠道为父渠道，没有具体的支付行为，不需要配置渠道
        if (option.getChildren() == null || option.getChildren().isEmpty()) {
            // Leaves get their type and channel from their id, and so do parents whose sub_payment
            // array was empty.
            applyChannelType(option);
        } else {
            // A parent with at least one child gets NONE and no channel, whatever its own
            // payway_id is.
            option.setType(PayType.NONE);
        }
        // 标识渠道对应的图标名称
        option.setCode(getLogoFileName(option.getName()));

        // The logo name is set for parents and leaves alike, from the display name, so an empty
        // name yields the default logo.
        return option;
    }

    /**
     * 根据 payway_id 设置支付类型与本地支付渠道
     * */
    private static void applyChannelType(PayOption option) {
        // An id with no case returns early without setting type, channel or recommended, so such
        // options keep the PayOption defaults. That includes an id of 0, the default passed when
        // payway_id is read.
        PayType type;
        PayChannel channel;
        // Only id 10203 sets this to true; every other mapped id writes false, clearing any
        // earlier value.
        boolean recommended = false;

        // 设置渠道
        int id = option.getId();
        // Several ids share a channel and differ only in type: for example, 10101 gives NORMAL and
        // 10103 gives POINT_CARD2 on the same channel, and 11601 and 11602 differ as NORMAL and
        // JS_SDK.
        switch (id) {
            case 10101:
                type = PayType.NORMAL;
                channel = PayChannel.GMOL;
                break;
            case 10102:
                type = PayType.NORMAL;
                channel = PayChannel.EASY2PAY;
                break;
            case 10103:
                type = PayType.POINT_CARD2;
                channel = PayChannel.GMOL;
                break;
            case 10104:
                type = PayType.POINT_CARD2;
                channel = PayChannel.EASY2PAY;
                break;
            case 10201:
                type = PayType.NORMAL;
                channel = PayChannel.PAYPAL;
                break;
            case 10203:
                type = PayType.NORMAL;
                channel = PayChannel.PAYPAL;
                // 10203 matches 10201 in type and channel and differs only in this flag.
                recommended = true;
                break;
            case 10301:
                type = PayType.POINT_CARD;
                channel = PayChannel.MYCARD_INGAME;
                break;
            case 10302:
                type = PayType.NORMAL;
                channel = PayChannel.MYCARD_BILLING;
                break;
            case 10303:
                type = PayType.NORMAL;
                channel = PayChannel.MYCARD_KOUDIAN;
                break;
            case 10401:
                type = PayType.NORMAL;
                channel = PayChannel.CODAPAY;
                break;
            case 10501:
                type = PayType.NORMAL;
                channel = PayChannel.PAGSMILE;
                break;
            case 10601:
                type = PayType.NORMAL;
                channel = PayChannel.UPAY;
                break;
            case 10602:
                type = PayType.POINT_CARD2;
                channel = PayChannel.UPAY;
                break;
            case 10701:
                type = PayType.NORMAL;
                channel = PayChannel.TRAVELLET;
                break;
            case 10801:
                type = PayType.PLATFORM_COIN;
                channel = PayChannel.PLATMONEY;
                break;
            case 10901:
                type = PayType.POINT_CARD;
                channel = PayChannel.SSJJCARD;
                break;
            case 11001:
                type = PayType.NORMAL;
                channel = PayChannel.XSOLLA;
                break;
            case 11401:
                type = PayType.NORMAL;
                channel = PayChannel.NAVERPAY;
                break;
            case 11501:
                type = PayType.NORMAL;
                channel = PayChannel.WELCOMEPAY;
                break;
            case 11601:
                type = PayType.NORMAL;
                channel = PayChannel.ALIPAY;
                break;
            case 11602:
                type = PayType.JS_SDK;
                channel = PayChannel.ALIPAY;
                break;
            case 11701:
                type = PayType.NORMAL;
                channel = PayChannel.AIRWALLEX;
                break;
            case 11801:
                type = PayType.NORMAL;
                channel = PayChannel.PAYERMAX;
                break;
            case 12101:
                type = PayType.NORMAL;
                channel = PayChannel.ADYENPAY;
                break;
            case 12201:
                type = PayType.NORMAL;
                channel = PayChannel.EBANX;
                break;
            default:
                return;
        }
        // Mapped ids always set all three fields together.
        option.setType(type);
        option.setChannel(channel);
        option.setRecommended(recommended);
    }

    /**
     * Normalises the display name by lower-casing it and deleting all whitespace, then matches it
     * exactly against known names. For example, "Bank Card" becomes "bankcard" and gets its own
     * logo, while an unmatched, null or empty name gets the default file.
     */
    private static String getLogoFileName(String value) {
        if (Ut.isStringEmpty(value)) return "pay_logo_default_channel.png";

        // Preset to the default so every path that matches no case, or hits an exception, returns
        // this name.
        String code = "pay_logo_default_channel.png";
        try {
            // Only whitespace is removed, so hyphens and accented letters must appear in the case
            // labels: "Depósito Bancário" becomes "depósitobancário" and matches only because the
            // label keeps the accents.
            value = value.toLowerCase().replaceAll("\\s", "");
            switch (value) {
                // -- Xsolla
                case "qiwi":
                    code = "pay_logo_xsolla_qiwi.png";
                    break;
                case "tinkoffbank":
                    code = "pay_logo_xsolla_tinkoff_bank.png";
                    break;
                case "bankcard":
                    code = "pay_logo_xsolla_bank_card.png";
                    break;
                // -- MyCard
                case "mycard":
                    code = "pay_logo_mycard.png";
                    break;
                // -- Upay
                case "mobifone":
                    code = "pay_logo_upay_mobifone.png";
                    break;
                case "vnp":
                    code = "pay_logo_upay_vnp.png";
                    break;
                case "vtt":
                    code = "pay_logo_upay_vtt.png";
                    break;
                case "anpay":
                    code = "pay_logo_upay_anpay.png";
                    break;
                case "fpt":
                    code = "pay_logo_upay_fpt.png";
                    break;
                case "momo":
                    code = "pay_logo_upay_momo.png";
                    break;
                case "banking":
                    code = "pay_logo_upay_banking.png";
                    break;
                // -- Pagsmile
                case "boleto":
                    code = "pay_logo_pagsmile_boleto.png";
                    break;
                case "depósitobancário":
                    code = "pay_logo_pagsmile_depositexpress.png";
                    break;
                case "cartãovirtualcaixa":
                    code = "pay_logo_pagsmile_caixa.png";
                    break;
                case "pagamentonalotérica":
                    code = "pay_logo_pagsmile_pagamentonaloterica.png";
                    break;
                case "pagamentoporcartão":
                    code = "pay_logo_pagsmile_pagamentoporcartao.png";
                    break;
                // -- Razer
                case "ktb":
                    code = "pay_logo_razer_banking_ktb.png";
                    break;
                case "scb":
                    code = "pay_logo_razer_banking_scb.png";
                    break;
                case "bay":
                    code = "pay_logo_razer_banking_bay.png";
                    break;
                case "kbank":
                    code = "pay_logo_razer_banking_kbank.png";
                    break;
                case "bbl":
                    code = "pay_logo_razer_banking_bbl.png";
                    break;
                case "linepay":
                    code = "pay_logo_razer_linepay.png";
                    break;
                case "razergoldpin":
                    code = "pay_logo_razer_goldpin.png";
                    break;
                case "razergold":
                    code = "pay_logo_razer_gold.png";
                    break;
                case "truemoneycashcard":
                    code = "pay_logo_razer_truemoneycashcard.png";
                    break;
                case "truemoneywallet":
                    code = "pay_logo_razer_truemoneywallet.png";
                    break;
                case "one-2-callcashcard":
                    code = "pay_logo_razer_one2callcashcard.png";
                    break;
                case "mpaywallet":
                    code = "pay_logo_razer_mpaywallet.png";
                    break;
                case "ininal":
                    code = "pay_logo_razer_ininal.png";
                    break;
                case "garanti":
                    code = "pay_logo_razer_onlinebanking_garanti.png";
                    break;
                case "denizbank":
                    code = "pay_logo_razer_onlinebanking_deniz.png";
                    break;
                case "vakrfbank":
                    code = "pay_logo_razer_onlinebanking_vakrfbank.png";
                    break;
                case "alternatifbank":
                    code = "pay_logo_razer_onlinebanking_alternatifbank.png";
                    break;
                case "ziraatbankari":
                    code = "pay_logo_razer_onlinebanking_ziraatbankasi.png";
                    break;
                case "kuveybank":
                    code = "pay_logo_razer_onlinebanking_kuveybank.png";
                    break;
                case "turkiyefinans":
                    code = "pay_logo_razer_onlinebanking_turkiyefinans.png";
                    break;
                case "akbank":
                    code = "pay_logo_razer_onlinebanking_akbank.png";
                    break;
                case "teb":
                    code = "pay_logo_razer_onlinebanking_teb.png";
                    break;
                case "isbanksi":
                    code = "pay_logo_razer_onlinebanking_isbanksi.png";
                    break;
                case "ptt":
                    code = "pay_logo_razer_onlinebanking_ptt.png";
                    break;
                case "sekerbank":
                    code = "pay_logo_razer_onlinebanking_sekerbank.png";
                    break;
                case "yapicredi":
                    code = "pay_logo_razer_onlinebanking_yapicredi.png";
                    break;
                // -- Codapay
                case "go-pay":
                    code = "pay_logo_codapay_gopay.png";
                    break;
                case "gcash":
                    code = "pay_logo_codapay_gcash.png";
                    break;
                case "grabpay":
                    code = "pay_logo_codapay_grabpay.png";
                    break;
                case "dana":
                    code = "pay_logo_codapay_dana.png";
                    break;
                case "dokuwallet":
                    code = "pay_logo_codapay_dokuwallet.png";
                    break;
                case "linkaja":
                    code = "pay_logo_codapay_linkaja.png";
                    break;
                case "ovo":
                    code = "pay_logo_codapay_ovo.png";
                    break;
                case "truemoneyagent":
                    code = "pay_logo_codapay_truemoneyagent.png";
                    break;
                case "wavemoney":
                    code = "pay_logo_codapay_wavemoney.png";
                    break;
                case "banktransfer":
                    code = "pay_logo_codapay_banktransfer.png";
                    break;
                case "conveniencestore":
                    code = "pay_logo_codapay_conveniencestore.png";
                    break;
                // -- Paypal
                case "paypal":
                    code = "pay_logo_paypal.png";
                    break;
                // -- Platform Coin
                case "coin":
                    code = "pay_logo_coin.png";
                    break;
                // Unknown names fall through with code still holding the default file name.
                default:
                    break;
            }
        } catch (Exception e) { e.printStackTrace(); }

        return code;
    }

    /**
     * 根据当前语言将对应的地区代码移到列表首位，
     * 未匹配的语言则将 Global 移到首位。
     */
    private static void prioritizeLocalCountry() {
        // Compares the current language with thirteen codes, ignoring case, and moves one mapped
        // region to the front. Some pairs use different letters: "pt" moves BR, "ms" moves MY,
        // "ar" moves Arab Gulf and "zh_tw" moves TW. US, GB, MM, PH, SG, IN, NL and MX are never
        // targets here, so they only shift back as other entries are pulled ahead.
        if ("fr".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "FR");
        } else if ("ko".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "KR");
        } else if ("ar".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "Arab Gulf");
        } else if ("id".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "ID");
        } else if ("zh_tw".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "TW");
        } else if ("jp".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "JP");
        } else if ("ru".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "RU");
        } else if ("ms".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "MY");
        } else if ("tr".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "TR");
        } else if ("de".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "DE");
        } else if ("pt".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "BR");
        } else if ("th".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "TH");
        } else if ("vn".equalsIgnoreCase(LanguageManager.getCurrentLanguage())) {
            moveToFront(countryCodes, "VN");
        } else { // 默认为Global
            // The fallback also moves Global, so a language without a mapping still changes the
            // order left by an earlier call: KR, Global, US... becomes Global, KR, US...
            moveToFront(countryCodes, "Global");
        }
    }

    /**
     * Moves the target to index 0 by removing it and inserting it again, so no duplicate is
     * created and the other entries keep their relative order. A target not in the list leaves it
     * unchanged, and a target already first is removed and put back in the same place. For
     * example, with [Global, US, GB, DE, FR, ...] and target FR at index 4, the result is [FR,
     * Global, US, GB, DE, ...].
     */
    private static void moveToFront(List<String> countryCodes, String targetCountryCode) {
        int index = countryCodes.indexOf(targetCountryCode);
        if (index != -1) {
            countryCodes.remove(index);
            countryCodes.add(0, targetCountryCode);
        }
    }

}
