/*
 * Keeps the third-party pay state in one lazily created singleton. Server config comes in through
 * the setters and addGroup. prepare stores the paying activity and fetches the trade's coin and
 * game-currency value in the background. loadChannels combines the current group's options with
 * the price, the coupon flag and values saved in SharedPreferences to build the list a screen
 * shows. loadCoupons fetches coupons for VIP users only. Preference reads and writes are skipped
 * until init has been given a context.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.pay.third.core.image.DeepCopyUtil;
import com.welvaren.base.plugin.base.pay.third.core.listener.PayCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.PayGroup;
import com.welvaren.base.plugin.base.pay.third.core.model.PayOption;
import com.welvaren.base.plugin.base.pay.third.core.model.coupon.CouponData;
import com.welvaren.base.plugin.base.pay.third.core.model.region.DefaultPayHandler;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.message.HttpRequest;
import com.welvaren.utils.http.core.message.HttpResponse;
import com.welvaren.utils.sdk.ResponseParser;
import com.welvaren.utils.sdk.request.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State of the third-party pay: the server's display config (region groups and their channels,
 * switches, platform-coin balance), the trade being paid, the user's coupons and the channel the
 * user last paid with.
 */
public class PayManager {

    /**
     * SharedPreferences file that holds the last channel note and the per-channel hidden flags.
     */
    private static final String PREFS = "welvaren_third_pay";
    private static final String KEY_LAST_NOTE = "last_pay_note";
    /**
     * Prefix joined to a channel note; for example, note "paypal" gives the key "hidden_paypal".
     */
    private static final String KEY_HIDDEN = "hidden_";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PayManager instance;

    private Context appContext;
    private Activity activity;

    /**
     * Region groups in the order they were added. Only the first one added starts enabled.
     */
    private final List<PayGroup> groups = new ArrayList<>();
    private boolean officialPaymentOpened = true;
    private boolean showThirdPartyPay;
    private int openThirdPayLevel;
    private JSONArray cutPayLangs = new JSONArray();
    private String thirdPayGuide = "";
    /**
     * Platform-coin balance as text. setPlatMoney stores "0" in place of an empty value.
     */
    private String platMoney = "0";
    private String inAppProductName = "";
    private boolean vSysOpened;
    private String pointsToGrowthValue = "";

    /**
     * The trade fields below are filled by prepare and setTradeAmount and are not cleared by
     * reset.
     */
    private String sku = "";
    private String tradeMoney = "";
    private String sourceCurrencyCode = "";
    private String localReferenceAmount = "";
    private String coinRate = "";
    private String gameCurrencyAmount = "";
    private CouponData couponData;

    /**
     * The lock is taken only while instance is still null, so later calls return without
     * synchronizing.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            // Falls back to the given context when it has no application context.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Drops the parsed config; the switches go back to official pay only. */
    public void reset() {
        // Clears only the config and the coupons. The balance, product name, trade fields and
        // activity keep their values.
        groups.clear();
        officialPaymentOpened = true;
        showThirdPartyPay = false;
        openThirdPayLevel = 0;
        cutPayLangs = new JSONArray();
        thirdPayGuide = "";
        vSysOpened = false;
        pointsToGrowthValue = "";
        couponData = null;
    }

    /** Keeps the activity that starts the pay screen and asks the server what the trade is worth in coins and game currency. */
    public void prepare(Context context, WelvarenTradeInfo info) {
        init(context);
        // Only an Activity is kept; a plain context leaves the earlier activity in place.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Cleared before the request, so a failed or late reply leaves empty values rather than
        // those of the previous trade.
        coinRate = "";
        gameCurrencyAmount = "";
        if (info == null) {
            return;
        }
        sku = info.sku;
        // With a null trade no request is sent, and sku keeps its earlier value.
        HttpRequest request = newRequest(NetUrlConfig.sAmountToGoldUrl)
                .param("amount", info.money)
                .param("currency_code", info.currencyCode)
                .param("product_id", info.sku)
                .build();
        // Runs asynchronously. prepare returns before coinRate and gameCurrencyAmount are filled,
        // so a read right after it may see empty strings.
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ResponseParser.parseNestedObject(response.getBody(), new ResponseParser.ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // plat_money holds the coin value and gold the game currency; a missing
                        // key gives an empty string.
                        coinRate = Ut.getJsonString(result, "plat_money", "");
                        gameCurrencyAmount = Ut.getJsonString(result, "gold", "");
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jResult) {
                        Ut.logBaseE("PayManager", "amount_to_gold failed: " + msg);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("PayManager", e);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseE("PayManager", "amount_to_gold error: " + error.getMessage());
            }
        });
    }

    /**
     * Null until prepare has been called with an Activity.
     */
    public Object getCurrentActivity() {
        return activity;
    }

    /**
     * Only logs the code; no state changes.
     */
    public void handleResultCode(Context context, int code) {
        Ut.logBaseI("PayManager", "pay result code: " + code);
    }

    // ---- server display config ----

    /** The first group added is the one shown first. */
    public void addGroup(PayGroup group) {
        // Enabled only when the list was empty. The first group added becomes the current one, and
        // every later group starts disabled.
        group.setEnabled(groups.isEmpty());
        groups.add(group);
    }

    public List<PayGroup> getGroups() {
        // Returns the live list, so any change a caller makes to it changes the manager's groups.
        return groups;
    }

    public List<PayGroup> getPayGroups() {
        return groups;
    }

    public boolean isReady() {
        return officialPaymentOpened;
    }

    public boolean isOfficialPaymentOpened() {
        return officialPaymentOpened;
    }

    public void setOfficialPaymentOpened(boolean opened) {
        officialPaymentOpened = opened;
    }

    public boolean isShowing() {
        return showThirdPartyPay;
    }

    public boolean isShowThirdPartyPay() {
        return showThirdPartyPay;
    }

    public void setShowThirdPartyPay(boolean show) {
        showThirdPartyPay = show;
    }

    public int getState() {
        return openThirdPayLevel;
    }

    public int getOpenThirdPayLevel() {
        return openThirdPayLevel;
    }

    public void setOpenThirdPayLevel(int level) {
        openThirdPayLevel = level;
    }

    public JSONArray getCutPayLangs() {
        return cutPayLangs;
    }

    public void setCutPayLangs(JSONArray langs) {
        // null becomes an empty array, so isSupported can loop without a null check.
        cutPayLangs = langs == null ? new JSONArray() : langs;
    }

    /** True when the current language is one the server sends straight to the third-party pay. */
    public boolean isSupported() {
        // Compares case-insensitively with each language the server sent; an empty list gives
        // false.
        String lang = LanguageManager.getCurrentLanguage();
        for (int i = 0; i < cutPayLangs.length(); i++) {
            if (cutPayLangs.optString(i).equalsIgnoreCase(lang)) {
                return true;
            }
        }
        return false;
    }

    public void setThirdPayGuide(String guide) {
        thirdPayGuide = guide;
    }

    /** Badge text of the official-store button of the pay chooser. */
    public String getDiscountText() {
        return thirdPayGuide;
    }

    public String getPlatMoney() {
        return platMoney;
    }

    public void setPlatMoney(String money) {
        // Treats null or empty the same, assuming isStringEmpty covers both, and stores "0".
        platMoney = Ut.isStringEmpty(money) ? "0" : money;
    }

    public String getInAppProductName() {
        return inAppProductName;
    }

    public void setInAppProductName(String name) {
        inAppProductName = name;
    }

    public void setVSysOpened(boolean opened) {
        vSysOpened = opened;
    }

    public boolean isVip() {
        return vSysOpened;
    }

    public void setPointsToGrowthValue(String value) {
        pointsToGrowthValue = value;
    }

    /** Amount to pay for one growth value. */
    public String getGrowthAmount() {
        return pointsToGrowthValue;
    }

    // ---- region and currency ----

    private PayGroup current() {
        // Returns the enabled group. With none enabled it returns the first group. With no groups
        // at all it returns a fresh, empty "Global" group that is not stored, so each such call
        // gives a new object.
        for (PayGroup group : groups) {
            if (group.isEnabled()) {
                return group;
            }
        }
        if (!groups.isEmpty()) {
            return groups.get(0);
        }
        PayGroup global = new DefaultPayHandler();
        global.setTitle("Global");
        global.setItems(new ArrayList<PayOption>());
        return global;
    }

    /**
     * This getter and the five after it all return the same group from current().
     */
    public PayGroup getCurrentCurrency() {
        return current();
    }

    public PayGroup getCurrentChannel() {
        return current();
    }

    public PayGroup getCurrency() {
        return current();
    }

    public PayGroup getCurrencyInfo() {
        return current();
    }

    public PayGroup getRegion() {
        return current();
    }

    public PayGroup getConfig() {
        return current();
    }

    /** A new trade: its amount and currency; every channel is shown again. */
    public void setTradeAmount(String money, String currencyCode) {
        tradeMoney = money;
        sourceCurrencyCode = currencyCode;
        // Resets visibility on the top-level options of every group; child options are not touched
        // here.
        for (PayGroup group : groups) {
            if (group.getItems() != null) {
                for (PayOption option : group.getItems()) {
                    option.setVisible(true);
                }
            }
        }
    }

    public String getSourceCurrencyCode() {
        return sourceCurrencyCode;
    }

    /** The trade's money in its own currency, converted along with the prices. */
    public String getReferenceAmount() {
        return tradeMoney;
    }

    public void setLocalReferenceAmount(String amount) {
        localReferenceAmount = amount;
    }

    // ---- channels ----

    /**
     * Channels of the current region for the given price: a channel can be picked (featured) when
     * the price is within its min/max money; with a coupon discount (unlock) only coupon channels
     * stay selectable. The list is a copy, sorted, with the channel last paid with first.
     */
    public List<PayOption> loadChannels(boolean unlock, String amount) {
        // Works on the stored options: applyRange writes its flags into them before they are
        // copied.
        List<PayOption> items = current().getItems();
        if (items == null) {
            return new ArrayList<>();
        }
        // Text that is not a number becomes price 0. Price 0 falls inside every range whose
        // minimum is 0 or unset, and outside any range with a positive minimum.
        applyRange(items, parse(amount), unlock);
        List<PayOption> list;
        try {
            // The copy lets the sort and the move below leave the stored order alone. If the deep
            // copy throws, a plain list is used instead, and its elements are still the stored
            // objects.
            list = DeepCopyUtil.deepCopy(items);
        } catch (Exception e) {
            Ut.logBaseException("PayManager", e);
            list = new ArrayList<>(items);
        }
        Collections.sort(list);
        // Note of the channel last paid with; "" when none was saved or there is no context.
        String last = prefs() == null ? "" : prefs().getString(KEY_LAST_NOTE, "");
        for (int i = 0; i < list.size(); i++) {
            PayOption option = list.get(i);
            // Only a selectable option is moved. For example, with [A, B, C] and a last note
            // matching C, the list becomes [C, A, B].
            if (option.isSelectable() && !Ut.isStringEmpty(last) && last.equals(option.getNote())) {
                list.remove(i);
                list.add(0, option);
                break;
            }
        }
        // Only the channel chosen by default is shown as chosen; tapping another one chooses it.
        boolean chosen = false;
        for (PayOption option : list) {
            // Marks the first selectable option visible and every other one not visible. For
            // example, [unselectable X, Y, Z] shows only Y as chosen.
            option.setVisible(!chosen && option.isSelectable());
            chosen |= option.isVisible();
        }
        return list;
    }

    private void applyRange(List<PayOption> options, double price, boolean unlock) {
        for (PayOption option : options) {
            // Subtitle and badge carry the channel's minimum and maximum money as text; 0 or text
            // that is not a number means no limit on that side. For example, min 5, max 100 and
            // price 120 is out of range, so the option is neither featured nor enabled.
            double min = parse(option.getSubtitle());
            double max = parse(option.getBadge());
            boolean inRange = (min <= 0 || price >= min) && (max <= 0 || price <= max);
            option.setFeatured(inRange);
            option.setEnabled(inRange);
            option.setDiscountable(unlock);
            // Every option starts not visible here; loadChannels then makes one visible.
            option.setVisible(false);
            // The hidden flag comes from the preference saved by setChannelHidden for this note,
            // and is false when nothing was saved.
            option.setHidden(prefs() != null && prefs().getBoolean(KEY_HIDDEN + option.getNote(), false));
            if (option.getChildren() != null) {
                // Child options get the same price and coupon flag, handled recursively.
                applyRange(option.getChildren(), price, unlock);
            }
        }
    }

    /** PayPal "save my account": kept per channel note. */
    public void setChannelHidden(String note, boolean hidden) {
        if (prefs() != null) {
            // apply writes in the background, but the next read through prefs already sees the new
            // value.
            prefs().edit().putBoolean(KEY_HIDDEN + note, hidden).apply();
        }
    }

    /** Limit text source of a recommended channel: the subtitle of the configured channel with that note. */
    public String getSubtitleForNote(String note) {
        List<PayOption> items = current().getItems();
        if (items != null) {
            for (PayOption option : items) {
                // Recommended entries are skipped, so the limit comes from the channel's own
                // configured entry.
                if (!option.isRecommended() && option.getNote() != null && option.getNote().equals(note)) {
                    return option.getSubtitle();
                }
            }
        }
        // Returns "0" when no entry matches; applyRange reads 0 as no lower limit.
        return "0";
    }

    public void setPayOption(Context context, PayOption option) {
        init(context);
        // Nothing is saved for a null option, or when no context has been given to init.
        if (option != null && prefs() != null) {
            prefs().edit().putString(KEY_LAST_NOTE, option.getNote()).apply();
        }
    }

    public void recordPayOpen(Context context, PayOption option) {
        // recordPayOpen, setCurrentOption and notifyPaySuccess all save the note as the last
        // channel used.
        setPayOption(context, option);
    }

    public void setCurrentOption(Context context, PayOption option) {
        setPayOption(context, option);
    }

    public void notifyPaySuccess(Context context, PayOption option) {
        setPayOption(context, option);
        Ut.logBaseI("PayManager", "pay success with " + (option == null ? "" : option.getName()));
    }

    // ---- platform coin and game currency ----

    public double getBalance() {
        // A balance that is not a number counts as 0.
        return parse(platMoney);
    }

    public double getPlatformCoinBalance() {
        return getBalance();
    }

    public int getCoinBalance() {
        // The cast drops the fraction; for example, 12.9 gives 12.
        return (int) getBalance();
    }

    public void setBalance(String balance) {
        setPlatMoney(balance);
    }

    /** Coins the trade costs: 100 coins per unit of its money. */
    public String getCoinAmount(WelvarenTradeInfo trade) {
        // For example, money "4.99" gives 499 after rounding, and money that is not a number gives
        // "0".
        return String.valueOf(Math.round(parse(trade.money) * 100));
    }

    public String getPlatCoinAmount(WelvarenTradeInfo trade) {
        return getCoinAmount(trade);
    }

    /** Coins the prepared trade is worth, "" when the server gave no rate. */
    public String getCoinRate() {
        return coinRate;
    }

    /** Game currency the prepared trade gives, "" when unknown. */
    public String getCoinAmount() {
        return gameCurrencyAmount;
    }

    public String getGameCurrencyRate() {
        return gameCurrencyAmount;
    }

    public String getCoinName() {
        return inAppProductName;
    }

    public String getGameCurrencyName() {
        return inAppProductName;
    }

    // ---- coupons ----

    public CouponData getCouponData() {
        return couponData;
    }

    /** Coupons exist for VIP users only; others get onFinish at once. */
    public void loadCoupons(final PayCallback callback) {
        // Non-VIP users trigger no request: couponData is cleared and onFinish runs synchronously.
        if (!isVip()) {
            couponData = null;
            callback.onFinish();
            return;
        }
        // Sends the sku saved by the last prepare and the code of the current group.
        HttpRequest request = newRequest(NetUrlConfig.sGetCouponsListUrl)
                .param("product_id", sku)
                .param("currency_code", current().getCode())
                .build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                ResponseParser.parseNestedObject(response.getBody(), new ResponseParser.ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Stored before the callback runs, so the callback can also read it
                        // through getCouponData.
                        couponData = CouponData.parse(result);
                        callback.onSuccess(couponData);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jResult) {
                        // Every failure path clears couponData and reports a message through
                        // onFailure.
                        couponData = null;
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onException(Exception e) {
                        couponData = null;
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                couponData = null;
                callback.onFailure(error.getMessage());
            }
        });
    }

    // ---- helpers ----

    private HttpRequest.HttpRequestBuilder newRequest(String url) {
        // The common request info from AppInfo supplies both the body and the query parameters;
        // every request is sent as a POST.
        RequestParams params = AppInfo.getInstance().getCommonHttpRequestInfo("");
        return new HttpRequest.HttpRequestBuilder()
                .method(HttpRequest.HttpMethod.POST)
                .params(params.getParams())
                .queryParams(params.getQueryParams())
                .url(url);
    }

    private SharedPreferences prefs() {
        // Null without a context; every caller checks for this and skips the preference step.
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 for null, empty or non-numeric text. Double.parseDouble throws on null, and the
     * catch covers that case too.
     */
    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
