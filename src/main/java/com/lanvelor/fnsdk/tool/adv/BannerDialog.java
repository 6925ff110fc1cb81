/*
 * Builds a non-cancelable dialog at the bottom centre of the screen whose content is an empty
 * RelativeLayout that callers fill with banner views via getView or getDialogLayout. getDialog
 * creates the base window and initDialog overrides its size, gravity, flags and background. The
 * constructor runs initDialog before initView because initView needs mDialog to attach the
 * container.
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

public class BannerDialog {
    private RelativeLayout mLayoutAll;   //整体布局
    private Dialog mDialog;

    public BannerDialog(Context context){
        mDialog = initDialog(context);
        initView(context);
    }

    private Dialog initDialog(Context context) {
        Dialog dialog = getDialog(context);
        Window window = dialog.getWindow();
        //set up the attributes
        WindowManager.LayoutParams lp = window.getAttributes();
        // These replace the width and height set in getDialog, so the window shrinks to the size
        // of the banner views.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // Assigning rather than OR-ing discards the flags set in getDialog; not focusable and not
        // touch modal let key input and touches outside the banner reach the activity below.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        //set the background color
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        //notify the attribute changed
        dialog.onWindowAttributesChanged(lp);
        // Together with the empty onBackPressed in getDialog, neither the back key nor an outside
        // tap closes the banner, so it stays until dismiss is called.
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

    public void setBackGroundTransparent(){
        if( mDialog !=null &&  mDialog.getWindow() !=null){
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public WindowManager.LayoutParams getAttributes(){
        if(mDialog!=null){
            return mDialog.getWindow().getAttributes();
        }

        return null;
    }

    public void setDialogAttributes(WindowManager.LayoutParams windowAttrs){
        if(mDialog!=null){
            // Applies the attributes through the dialog's onWindowAttributesChanged rather than
            // Window.setAttributes, as initDialog also does after its own changes.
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
            // Removing the child views first leaves the container empty for the next show, so
            // callers must add their banner again each time.
            mLayoutAll.removeAllViews();
            mDialog.dismiss();
        }
    }

    public Dialog getDialog(Context context) {
        Dialog dialog = new Dialog(context, 0) {
            // Overridden to do nothing so the back key cannot close the dialog.
            public void onBackPressed() {
                return;
            }
        };
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These attribute and flag values are only a base; initDialog later replaces the flags,
        // size and gravity.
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
