package com.lanvelor.common.thrid_sdk_factory;

/** The app stores whose billing the factory drives. */
public enum FNThirdSdkType {
    /**
     * Reordering these entries changes each entry's ordinal value.
     */
    SAMSUNG, AMAZON, ONESTORE, CATAPPULT, HUAWEI
}
