/*
 * Static helpers for styling views: GradientDrawable backgrounds built from color strings read by
 * Color.parseColor, state-list drawables and color lists, grayscale layer filters, asset fonts,
 * text styling, LinearLayout layout params and bitmap mirroring. The methods do not share state.
 * Error handling varies by method: the try/catch variants ignore a bad color or return null, while
 * setCornerRadiiBackground with a float[], setStrokedBackground, createBorderedDrawable and
 * createSelectorColorList let Color.parseColor's IllegalArgumentException propagate.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewStyles {
    /**
     * A color string that cannot be parsed leaves the view's background unchanged. The corner
     * radius is in pixels.
     */
    public static void setRoundBackground(View view,
                                          String solidColorString, int cornerRadius) {
        try {
            GradientDrawable grad = new GradientDrawable();
            grad.setShape(GradientDrawable.RECTANGLE);
            grad.setCornerRadius(cornerRadius);

            int solidColor = Color.parseColor(solidColorString);
            grad.setColor(solidColor);

            view.setBackground(grad);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null if either color string fails to parse. The stroke width and the radius are in
     * pixels.
     */
    public static GradientDrawable createStrokedDrawable(String solidColorString, String strokeColorString, int strokeWidth, int cornerRadius) {
        try {
            GradientDrawable grad = new GradientDrawable();
            grad.setShape(GradientDrawable.RECTANGLE);
            grad.setCornerRadius(cornerRadius);

            int solidColor = Color.parseColor(solidColorString);
            grad.setColor(solidColor);

            int strokeColor = Color.parseColor(strokeColorString);
            grad.setStroke(strokeWidth, strokeColor);

            return grad;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes an already-resolved ARGB int, so no color parsing can fail here.
     */
    public static GradientDrawable createSolidDrawable(int color, int cornerRadius) {
        try {
            GradientDrawable grad = new GradientDrawable();
            grad.setShape(GradientDrawable.RECTANGLE);
            grad.setCornerRadius(cornerRadius);
            grad.setColor(color);
            
            return grad;
        } catch (Exception e) {
            return null;
        }
    }    

    /**
     * Same as the int overload, except that it returns null for an unparseable color string.
     */
    public static GradientDrawable createSolidDrawable(String solidColorString, int cornerRadius) {
        try {
            GradientDrawable grad = new GradientDrawable();
            grad.setShape(GradientDrawable.RECTANGLE);
            grad.setCornerRadius(cornerRadius);

            int solidColor = Color.parseColor(solidColorString);
            grad.setColor(solidColor);

            return grad;
        } catch (Exception e) {
            return null;
        }
    }

    public static GradientDrawable createGradientDrawable(String fromColorString, String toColorString, int cornerRadius) {
        try {
            // Both colors are parsed before any drawable is made, so one bad string returns null.
            int fromColor = Color.parseColor(fromColorString);
            int toColor = Color.parseColor(toColorString);
        
            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {fromColor, toColor});        
            grad.setShape(GradientDrawable.RECTANGLE);
            grad.setCornerRadius(cornerRadius);

            return grad;
        } catch (Exception e) {
            return null;
        }
    }

    public static GradientDrawable createGradientStrokedDrawable(String fromColorString, String toColorString, String strokeColorString, int strokeWidth, int cornerRadius) {
        try {
            int fromColor = Color.parseColor(fromColorString);
            int toColor = Color.parseColor(toColorString);
        
            // Fills from left to right, from fromColor to toColor, with a stroke drawn on top.
            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {fromColor, toColor});        
            grad.setShape(GradientDrawable.RECTANGLE);
            grad.setCornerRadius(cornerRadius);

            int strokeColor = Color.parseColor(strokeColorString);
            grad.setStroke(strokeWidth, strokeColor);

            return grad;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setGradientBackground(View view,
                                             String fromColorString, String toColorString, int cornerRadius) {
        try {
            int fromColor = Color.parseColor(fromColorString);
            int toColor = Color.parseColor(toColorString);

            // A bad color string leaves the view's background unchanged.
            GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {fromColor, toColor});
            grad.setShape(GradientDrawable.RECTANGLE);
            grad.setCornerRadius(cornerRadius);

            view.setBackground(grad);
        } catch (Exception e) {
        }
    }
    
    public static void setCornerRadiiBackground(View target, String color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // GradientDrawable takes eight values as x/y radius pairs, clockwise from top-left.
            // Each corner gets equal x and y radii, so topLeft=8 becomes {8, 8, ...} and makes a
            // circular corner.
            drawable.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft });
            drawable.setColor(Color.parseColor(color));
            target.setBackground(drawable);
        } catch (Exception e) {

        }
    }
    
    public static void setBoldText(TextView view) {
        view.getPaint().setFakeBoldText(true);
    }


    /**
     * corners must hold eight x/y values in the same order as the overload above. No exception is
     * caught here.
     */
    public static void setCornerRadiiBackground(View target, String color, float[] corners) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(corners);
        drawable.setColor(Color.parseColor(color));
        target.setBackground(drawable);
    }

    public static void setStrokedBackground(View v, String backgroundColor,
                                            String strokeColor, int strokeSize, int cornerRadius) {
        GradientDrawable grad = new GradientDrawable();
        // There is no try here, so an unparseable color throws out of the method.
        grad.setColor(Color.parseColor(backgroundColor));
        grad.setCornerRadius(cornerRadius);
        grad.setStroke(strokeSize, Color.parseColor(strokeColor));
        v.setBackground(grad);
    }

    public static Drawable createBorderedDrawable(String backgroundColor,
                                                  String strokeColor, int strokeSize, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(backgroundColor));
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeSize, Color.parseColor(strokeColor));
        return drawable;
    }

    public static Drawable createCheckedStateDrawable(Drawable checkedDrawable,
                                                      Drawable uncheckedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first matching entry, so the checked drawable is listed
        // first and the unchecked drawable serves any other state.
        stateListDrawable.addState(new int[] {android.R.attr.state_checked},
                checkedDrawable);
        stateListDrawable.addState(new int[] { -android.R.attr.state_checked },
                uncheckedDrawable);
        return stateListDrawable;
    }

    public static Drawable createSelectedStateDrawable(Drawable selectedDrawable,
                                                       Drawable unselectedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_selected },
                selectedDrawable);
        stateListDrawable.addState(new int[] { -android.R.attr.state_selected },
                unselectedDrawable);
        return stateListDrawable;
    }

    public static ColorStateList createSelectorColorList(String selectedColor, String normalatedColor) {
        // The states and colors arrays are matched by index: an unselected view gets
        // normalatedColor and a selected one gets selectedColor.
        int[][] states = new int[][] {
                new int[] { - android.R.attr.state_selected }, // unselected
                new int[] { android.R.attr.state_selected }, // selected
        };

        int[] colors = new int[] {
                Color.parseColor(normalatedColor),
                Color.parseColor(selectedColor)
        };

        return new ColorStateList(states, colors);
    }

    public static void setGrayscale(View target) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns the color matrix into a grayscale filter, applied through the paint
        // of a hardware layer.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        target.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void removeGrayscale(View target) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 1 is the identity matrix, so colors return to normal, but the view stays on a
        // hardware layer.
        colorMatrix.setSaturation(1);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        target.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void setFontFromAsset(final Context context, final TextView textView, final String fontUri) {
        try {
            // Fonts are read from the "fonts/" folder in the assets. A missing or unreadable font
            // leaves the current typeface in place.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontUri);
            textView.setTypeface(typeface);
        } catch (Exception e) {

        }
    }

    /** Sets text that may carry simple HTML styling tags. */
    public static void setStyledText(Context context, TextView textView, String text) {
        // A null text becomes an empty string rather than being passed to Html.fromHtml.
        textView.setText(text == null ? "" : Html.fromHtml(text));
    }

    /** Drops the styling of the text (spans, bold); the characters stay. */
    public static void clearText(TextView textView) {
        // toString() drops every span, and clearing fake bold undoes setBoldText.
        textView.setText(textView.getText().toString());
        textView.getPaint().setFakeBoldText(false);
    }

    public static void setSize(View target, int w, int h) {
        // Any existing params are replaced with zero-margin LinearLayout params.
        setLayoutParamsWithMargins(target, w, h, 0, 0, 0, 0);
    }

    public static void setLayoutParamsWithMargins(View target, int w, int h, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // The params are LinearLayout params, so the margins take effect in a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        target.setLayoutParams(params);
    }

    public static void setSizeWithGravity(View target, int w, int h, int gravity) {
        setLayoutParamsWithGravity(target, w, h, gravity, 0, 0, 0, 0);
    }

    public static void setLayoutParamsWithGravity(View target, int w, int h, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        // This gravity is the child's layout_gravity within a LinearLayout parent, not the gravity
        // of its content.
        params.gravity = gravity;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        target.setLayoutParams(params);
    }

    public static Bitmap flipHorizontal (Drawable drawable) {
        // A null drawable gives null. A drawable that is not a BitmapDrawable fails the cast,
        // which is caught, and null is returned.
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            Bitmap oriBitmap = ((BitmapDrawable) drawable).getBitmap();
            Matrix matrix = new Matrix();
            // Scaling x by -1 mirrors the image left to right. createBitmap returns a new filtered
            // bitmap of the same size, and the original is left as it was.
            matrix.setScale(-1, 1);
            bitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
