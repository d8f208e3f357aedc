package com.ss.android.evvidex.common.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A link movement method that remembers whether the last touch went down on a link, so that the
 * text view can pass touches outside links on to its parent.
 */
public class CustomMovementMethod extends LinkMovementMethod {

    private boolean mIsPressedSpan;

    public static CustomMovementMethod getInstance() {
        return new CustomMovementMethod();
    }

    /**
     * True while the touch being handled started on a link.
     */
    public boolean isPressedSpan() {
        return mIsPressedSpan;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsPressedSpan = spanAt(widget, buffer, event) != null;
        }
        if (!mIsPressedSpan) {
            Selection.removeSelection(buffer);
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
