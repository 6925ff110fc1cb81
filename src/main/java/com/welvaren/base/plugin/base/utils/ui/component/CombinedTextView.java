/*
 * Accumulates text in one SpannableStringBuilder. addText appends plain text, and addLink appends
 * text covered by a ClickableSpan with its own colour and no underline. Each call sets the whole
 * builder as the view's text again.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/** One text built from plain parts and coloured, clickable link parts. */
public class CombinedTextView extends TextView {

    private final SpannableStringBuilder content = new SpannableStringBuilder();

    public CombinedTextView(Context context) {
        super(context);
        // LinkMovementMethod is what delivers taps to the ClickableSpans, and a highlight colour
        // of 0 keeps a pressed link untinted.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
    }

    public void addText(String text) {
        content.append(text);
        setText(content);
    }

    public void addLink(String text, final int color, final View.OnClickListener listener) {
        // The span covers only the newly appended text, and its exclusive flags keep later appends
        // out of it: after addText("Read the ") and addLink("terms", ...), the span runs from 9 to
        // 14.
        int start = content.length();
        content.append(text);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(content);
    }
}
