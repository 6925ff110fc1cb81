/*
 * Registers the third-party login plugins under fixed names in one shared instance and answers
 * which of them to offer. initProviders must run first; until then the map is empty, so counts are
 * zero and no provider is available. The list and the counts include only active plugins, in
 * registration order, and the list and visible count hide one plugin by the current language:
 * facebook when it is ru, vk otherwise. getVisibleProviderCount applies that rule to the count so
 * that it matches the size of getAvailableProviders.
 */
package com.welvaren.base.plugin.base.third;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.thirdparty.plugin.AppleThirdPlugin;
import com.welvaren.base.plugin.base.thirdparty.plugin.FacebookThirdPlugin;
import com.welvaren.base.plugin.base.thirdparty.plugin.GoogleThirdPlugin;
import com.welvaren.base.plugin.base.thirdparty.plugin.HuaweiThirdPlugin;
import com.welvaren.base.plugin.base.thirdparty.plugin.TwitterThirdPlugin;
import com.welvaren.base.plugin.base.thirdparty.plugin.VkThirdPlugin;
import com.welvaren.base.plugin.base.thirdparty.plugin.core.ThirdPartyPlugin;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginManager {

    /**
     * Insertion order is kept, so the order in registerProviders is the order that callers see.
     */
    private final Map<String, ThirdPartyPlugin> providers = new LinkedHashMap<String, ThirdPartyPlugin>();
    
    public static LoginManager getInstance() {
        return Singleton.SINGLETON.getManager();
    }
    
    /**
     * Registers the plugins, then lets each one load its metadata; a Throwable is logged and skips
     * the remaining loads. A second call replaces every plugin with a fresh one, which drops any
     * switchValue set earlier.
     */
    public void initProviders(Context context) {
        try {
            registerProviders();
            for (Map.Entry<String, ThirdPartyPlugin> entry : providers.entrySet()) {
                ThirdPartyPlugin plugin = entry.getValue();
                if (plugin != null) {
                    plugin.loadMetaData(context);
                }
            }
        } catch (Throwable ex) {
            Ut.logBaseException(ex);
        }
    }
    
    /**
     * Counts active plugins before any hiding by language.
     */
    public int countEnabledProviders() {
        int count = 0;
        for (Map.Entry<String, ThirdPartyPlugin> entry : providers.entrySet()) {
            if (entry.getValue().isActive()) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Example: with google, facebook and vk active and language en, vk is subtracted, giving 2;
     * with ru, facebook is subtracted instead, also giving 2.
     */
    public int getVisibleProviderCount() {
        if (LanguageManager.LANG_RU.equals(LanguageManager.getCurrentLanguage())) {
            if (isProviderAvailable("facebook")) {
                return Math.max(countEnabledProviders() - 1, 0);
            }
        } else {
            if (isProviderAvailable("vk")) {
                return Math.max(countEnabledProviders() - 1, 0);
            }
        }
        return Math.max(countEnabledProviders(), 0);
    }
    
    /**
     * Unknown types are ignored; the token is stored on the plugin's switchValue.
     */
    public void setLoginConfig(String type, String token) {
        if (providers.get(type) != null) {
            ThirdPartyPlugin thirdPartyPlugin = providers.get(type);
            if (thirdPartyPlugin != null) {
                thirdPartyPlugin.switchValue = token;
            }
        }
    }
    
    /**
     * Returns false for an unregistered type, and also when isActive throws an Exception.
     */
    public boolean isProviderAvailable(String type) {
        try {
            if (providers.get(type) != null) {
                return providers.get(type).isActive();
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * Builds a new list on each call: with ru and google, facebook and vk active, it holds google,
     * then vk.
     */
    public List<ThirdPartyPlugin> getAvailableProviders() {
        List<ThirdPartyPlugin> result = new ArrayList<ThirdPartyPlugin>();
        for (Map.Entry<String, ThirdPartyPlugin> entry : providers.entrySet()) {
            ThirdPartyPlugin provider = entry.getValue();
            if (provider.isActive()) {
                // 俄语下隐藏facebook，其他语言下隐藏vk
                if (LanguageManager.LANG_RU.equals(LanguageManager.getCurrentLanguage()) && "facebook".equals(provider.getPluginName())) {
                    continue;
                } else if (!LanguageManager.LANG_RU.equals(LanguageManager.getCurrentLanguage()) && "vk".equals(provider.getPluginName())) {
                    continue;
                }
                result.add(provider);
            }
        }
        return result;
    }

    /**
     * Six fixed providers; putting an existing name again replaces its plugin.
     */
    private void registerProviders() {
        providers.put("google", new GoogleThirdPlugin());
        providers.put("facebook", new FacebookThirdPlugin());
        providers.put("apple", new AppleThirdPlugin());
        providers.put("vk", new VkThirdPlugin());
        providers.put("twitter", new TwitterThirdPlugin());
        providers.put("huawei", new HuaweiThirdPlugin());
    }
    
    /**
     * The single LoginManager is built when this enum is initialized, which happens on the first
     * getInstance call.
     */
    enum Singleton {
        
        SINGLETON;
        
        private final LoginManager manager;
        
        private Singleton() {
            manager = new LoginManager();
        }
        
        public LoginManager getManager() {
            return manager;
        }
        
    }
    
}
