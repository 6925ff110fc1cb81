/*
 * Builds, as BannerDialog does, a non-cancelable dialog, here for native ads, centred on screen
 * with a transparent background, whose empty RelativeLayout container callers fill via getView or
 * getDialogLayout. The static getDialog(Context) builds the base window, initDialog changes only
 * its gravity, flags and background, and initView then attaches the container, so the order of
 * calls in the constructor matters. getDialog() exposes the configured Dialog for callers that
 * need direct control.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class NativeDialog {
    private RelativeLayout mLayoutAll;   //整体布局
    private Dialog mDialog;

    public NativeDialog(Context context){
        mDialog = initDialog(context);
        initView(context);
    }

    private Dialog initDialog(Context context) {
        Dialog dialog = getDialog(context);
        Window window = dialog.getWindow();
        //set up the attributes
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only gravity and flags are changed here, so the width and height set in
        // getDialog(Context) still apply.
        lp.gravity = Gravity.CENTER;
        // Replaces the flags from getDialog; not focusable and not touch modal let input outside
        // the ad go to the activity beneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        //set the background color
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //notify the attribute changed
        dialog.onWindowAttributesChanged(lp);
        // With onBackPressed emptied in getDialog, neither the back key nor an outside touch
        // closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //listener the close event
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        return dialog;
    }

    public Dialog getDialog(){
        return mDialog;
    }

    public WindowManager.LayoutParams getAttributes(){
        if(mDialog!=null){
            return mDialog.getWindow().getAttributes();
        }

        return null;
    }

    public void setDialogAttributes(WindowManager.LayoutParams windowAttrs){
        if(mDialog!=null){
            mDialog.onWindowAttributesChanged(windowAttrs);
        }
    }


    public void initView(Context context) {
        //create the layout
        mLayoutAll = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mLayoutAll.setLayoutParams(layoutParams);

        //set contentView
        if(mDialog!=null){
            mDialog.setContentView(mLayoutAll);
        }
    }

    //get the total container
    public RelativeLayout getView() {
        return mLayoutAll;
    }

    public void show(){
        if(mDialog !=null )
            mDialog.show();
    }

    public void dismiss(){
        if(mDialog !=null ){
            // Clears the ad views first, so each show needs the native ad view added again.
            mLayoutAll.removeAllViews();
            mDialog.dismiss();
        }
    }

    /**
     * Static, unlike BannerDialog's version, so it builds a fresh Dialog and never touches
     * mDialog; the instance method getDialog() returns the configured one.
     */
    public static Dialog getDialog(Context context) {
        Dialog dialog = new Dialog(context, 0) {
            public void onBackPressed() {
                return;
            }
        };
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Base values only; initDialog replaces the flags and gravity and keeps the size.
        window.setFlags(-1, -2);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.gravity = 81;
        params.horizontalMargin = 0.0f;
        params.verticalMargin = 0.0f;
        params.horizontalWeight = 0.0f;
        params.verticalWeight = 0.0f;
        params.alpha = 1.0f;
        window.setAttributes(params);
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        View v = window.getDecorView();
        v.setBackgroundColor(0);
        v.setPadding(0, 0, 0, 0);
        return dialog;
    }

    public ViewGroup getDialogLayout() {
           return mLayoutAll;
    }
}
