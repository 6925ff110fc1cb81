// Stand-in for AppLovin's AppLovinSdkConfiguration: production mode, no Amazon ad units.
package com.applovin.sdk;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppLovinSdkConfiguration {
    public List<String> getEnabledAmazonAdUnitIds() {
        return Collections.emptyList();
    }

    public boolean isTestModeEnabled() {
        return false;
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
