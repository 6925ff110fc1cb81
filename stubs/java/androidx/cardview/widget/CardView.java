// Stand-in for androidx.cardview.widget.CardView (AndroidX CardView): a FrameLayout with rounded corners.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private float radius;

    public CardView(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        // This stub sets the view's plain padding, whereas AndroidX CardView keeps content padding
        // separate and ignores setPadding.
        setPadding(left, top, right, bottom);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
    }
}
