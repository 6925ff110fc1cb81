// Stand-in for the FN Amazon Appstore tool module (its application class): its presence tells the SDK that the Amazon IAP library is packed.
package com.lanvelor.fnsdk.tool.amazon;

import com.lanvelor.fnsdk.platform.FNApplication;

public class FNAmazonApplication extends FNApplication {
}
