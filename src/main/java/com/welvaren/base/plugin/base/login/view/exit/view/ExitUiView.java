/*
 * Abstract exit dialog view: `createView` builds the layout and sets the button fields that
 * `ExitUi` wires, skipping null ones.
 */
package com.welvaren.base.plugin.base.login.view.exit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ExitUiView {

    public View btnLogout;
    public View btnClose;
    public View btnFrame;

    public ExitUiView(Context context) {
    }

    public abstract ViewGroup createView(Context context, String imagePath);

}
