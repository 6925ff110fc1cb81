package com.welvaren.base.plugin.base.extension;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** hw_api_getPurchaseProductCurrencyCode on the channel that offers it (11): the store's currency of a product. */
public class CurrencyCodeTest extends ExtensionTestBase {
    /** The game is built for channel 11 (manifest com.lanvelor.fnsdk.SYCHANNEL), before it starts. */
    @Rule
    public final ExternalResource channel11 = new ExternalResource() {
        @Override
        protected void before() {
            // The channel is read from the manifest meta-data, so it must be set before the game
            // starts; rules run before the base's setup.
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("com.lanvelor.fnsdk.SYCHANNEL", "11");
        }
    };

    /**
     * With no argument the product id param is left out. With "" it is sent empty.
     */
    private static Answer currency(String... productId) {
        return await(call("hw_api_getPurchaseProductCurrencyCode", productId.length == 0 ? new String[0]
                : new String[]{"hw_param_product_id", productId[0]}), 5000);
    }

    @Test
    public void storeCurrencyOfTheProductElseTheRegionsAndNoIdFails() throws Exception {
        loginGuest();
        Answer gold = currency("gold_1");
        assertEquals(1, gold.code);
        assertEquals("USD", gold.params.get("hw_param_product_currency_code"));
        // The store is not asked without an id: the region's currency (Hong Kong/Taiwan) answers.
        assertEquals("TWD", currency("").params.get("hw_param_product_currency_code"));
        // No id param at all fails with this message, which is matched as it stands.
        assertEquals("productId 错误", currency().msg);
    }
}
