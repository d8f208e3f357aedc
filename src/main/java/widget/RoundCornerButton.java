package widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button-like text view with the rounded background of RoundCornerTextView.
 */
public class RoundCornerButton extends RoundCornerTextView {
    public RoundCornerButton(Context context) {
        super(context);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
