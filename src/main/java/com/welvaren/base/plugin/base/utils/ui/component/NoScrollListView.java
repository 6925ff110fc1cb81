package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/** A ListView that is as tall as all its rows, for use inside a ScrollView. */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can hold. AT_MOST makes ListView measure every row.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
