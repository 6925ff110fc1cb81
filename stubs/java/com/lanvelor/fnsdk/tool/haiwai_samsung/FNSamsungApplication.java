// Stand-in for the FN Samsung store tool module (its application class): its presence tells the SDK that the Samsung IAP library is packed.
package com.lanvelor.fnsdk.tool.haiwai_samsung;

import com.lanvelor.fnsdk.platform.FNApplication;

public class FNSamsungApplication extends FNApplication {
}
