package com.ss.android.evvidex.comment.rich;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ss.android.evvidex.R;

/**
 * Shows a comment: faces, @users and links of the comment text (CommentRichText), with a hot or a
 * professor icon at its head when asked. A tap on a link opens it; any other tap goes to the
 * RichTextClickListener.
 */
public class CommentRichTextView extends TextView {

    public interface RichTextClickListener {
        void onClick();
    }

    private boolean insertBlankHeadAndHotIcon;
    private boolean insetBlankHeadAndProfessorIcon;
    private boolean disableSpannable;
    private RichTextClickListener richTextClickListener;

    public CommentRichTextView(Context context) {
        super(context);
    }

    public CommentRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getInsertBlankHeadAndHotIcon() {
        return insertBlankHeadAndHotIcon;
    }

    public void setInsertBlankHeadAndHotIcon(boolean insert) {
        insertBlankHeadAndHotIcon = insert;
    }

    public boolean getInsetBlankHeadAndProfessorIcon() {
        return insetBlankHeadAndProfessorIcon;
    }

    public void setInsetBlankHeadAndProfessorIcon(boolean insert) {
        insetBlankHeadAndProfessorIcon = insert;
    }

    public boolean getDisableSpannable() {
        return disableSpannable;
    }

    /** With spans disabled the text is shown as given, without parsing the comment markup. */
    public void setDisableSpannable(boolean disable) {
        disableSpannable = disable;
    }

    public RichTextClickListener getRichTextClickListener() {
        return richTextClickListener;
    }

    public void setRichTextClickListener(RichTextClickListener listener) {
        richTextClickListener = listener;
        setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence shown = text;
        if (!disableSpannable && text != null && text.length() > 0) {
            shown = new CommentRichText().parseCommentTextToShow(getContext(), text, getTextSize());
        }
        int icon = insertBlankHeadAndHotIcon ? R.drawable.icon_hot_red_fire
                : insetBlankHeadAndProfessorIcon ? R.drawable.publish_entry_icon_photographer_comment : 0;
        if (icon != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder("  ").append(shown == null ? "" : shown);
            Drawable drawable = getResources().getDrawable(icon);
            int size = (int) getTextSize();
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = builder;
        }
        super.setText(shown, type);
    }

    /** A touch on a link is the link's: it opens on release and goes no further. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (text instanceof Spanned && layout != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    links[0].onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
