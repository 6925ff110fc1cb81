package com.lanvelor.fnsdk.tool.catappult;

import com.lanvelor.fnsdk.tool.ad_max.FNAdvMAXApplication;
import com.lanvelor.fnsdk.tool.catappult.core.CatappultPayEntry;

public class FNCatappultApplication extends FNAdvMAXApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        CatappultPayEntry.getInstance().applicationInit(this);
    }
}
