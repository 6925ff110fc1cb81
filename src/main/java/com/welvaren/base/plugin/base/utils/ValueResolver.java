package com.welvaren.base.plugin.base.utils;

import android.content.Context;

import com.welvaren.utils.Ut;

public class ValueResolver {

    /**
     * A value that starts with the marker names a manifest meta-data key ("@@com.x.key" reads
     * meta-data "com.x.key"); any other value is returned unchanged.
     */
    public static String resolve(Context context, String value, String marker) {
        // A null context, value or marker, or a value without the marker, is returned unchanged.
        if (value == null || marker == null || !value.startsWith(marker) || context == null) {
            return value;
        }
        // A missing meta-data key gives "".
        return Ut.getMetaDataString(context, value.substring(marker.length()), "");
    }
}
