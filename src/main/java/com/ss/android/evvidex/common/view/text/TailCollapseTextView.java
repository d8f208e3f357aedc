package com.ss.android.evvidex.common.view.text;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.util.action.Action1;

/**
 * Shows a text whose links are clickable, cut to a few lines with an expand link at its tail.
 * In the content, "[name](value)" shows as a link "name" reported as {@link LinkType#SELF} with
 * the value, "http(s)://..." as a web link, and "@name" as a mention. The collapsed height is the
 * view's maxLines (4 when none is set).
 */
public class TailCollapseTextView extends AppCompatTextView {

    public interface OnLinkClickListener {
        void onLinkClickListener(LinkType type, String content, String selfContent);
    }

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }

    public interface OnGetLineCountListener {
        /**
         * lineCount is that of the whole text; canExpand tells whether it was cut.
         */
        void onGetLineCount(int lineCount, boolean canExpand);
    }

    /**
     * Gets the built text, links applied, before it is cut; it may add spans of its own.
     */
    public interface SpanInterceptor {
        void intercept(SpannableStringBuilder builder);
    }

    private static final int DEFAULT_COLLAPSE_LINES = 4;
    private static final int LINK_COLOR = 0xFF4F4F9E;
    private static final Pattern LINK_PATTERN =
            Pattern.compile("\\[([^\\]]+)\\]\\(([^)]*)\\)|(https?://[^\\s\\[\\]]+)|(@[^\\s@]+)");

    /**
     * Receives the address of a web link the user taps.
     */
    public Action1<String> mUrlSpanClickAction;

    private OnLinkClickListener mLinkClickListener;
    private OnExpandOrContractClickListener mExpandOrContractClickListener;
    private OnGetLineCountListener mOnGetLineCountListener;
    private SpanInterceptor mSpanInterceptor;
    private String mContent = "";
    private StatusType mCurrStatus = StatusType.STATUS_CONTRACT;
    private String mExpandString = "展开";
    private String mContractString = "收起";
    private final int mCollapseLines;

    public TailCollapseTextView(Context context) {
        this(context, null);
    }

    public TailCollapseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TailCollapseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int maxLines = getMaxLines();
        mCollapseLines = maxLines > 0 && maxLines < Integer.MAX_VALUE ? maxLines : DEFAULT_COLLAPSE_LINES;
        // The cut is made here, so the text view itself shows every line it is given.
        setMaxLines(Integer.MAX_VALUE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content;
        render();
    }

    public String getContent() {
        return mContent;
    }

    public StatusType getCurrStatus() {
        return mCurrStatus;
    }

    public void setCurrStatus(StatusType status) {
        mCurrStatus = status;
        render();
    }

    public void setExpandString(String expandString) {
        mExpandString = expandString == null ? "" : expandString;
        render();
    }

    public OnLinkClickListener getLinkClickListener() {
        return mLinkClickListener;
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        mLinkClickListener = listener;
    }

    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener) {
        mExpandOrContractClickListener = listener;
    }

    public void setOnGetLineCountListener(OnGetLineCountListener listener) {
        mOnGetLineCountListener = listener;
    }

    public SpanInterceptor getSpanInterceptor() {
        return mSpanInterceptor;
    }

    public void setSpanInterceptor(SpanInterceptor spanInterceptor) {
        mSpanInterceptor = spanInterceptor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    private void render() {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        SpannableStringBuilder full = buildSpans(mContent);
        if (mSpanInterceptor != null) {
            mSpanInterceptor.intercept(full);
        }
        if (width <= 0) {
            // Not laid out yet: the whole text for now, cut when onSizeChanged renders again.
            setText(full, BufferType.SPANNABLE);
            return;
        }
        TextPaint paint = getPaint();
        Layout layout = new StaticLayout(full, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int lineCount = layout.getLineCount();
        boolean canExpand = lineCount > mCollapseLines;
        CharSequence shown = full;
        if (canExpand && mCurrStatus == StatusType.STATUS_CONTRACT) {
            String tail = "… " + mExpandString;
            int lineStart = layout.getLineStart(mCollapseLines - 1);
            int end = layout.getLineEnd(mCollapseLines - 1);
            float tailWidth = paint.measureText(tail);
            while (end > lineStart && (full.charAt(end - 1) == '\n'
                    || paint.measureText(full, lineStart, end) + tailWidth > width)) {
                end--;
            }
            SpannableStringBuilder cut = new SpannableStringBuilder(full.subSequence(0, end));
            cut.append("… ");
            appendClickable(cut, mExpandString, StatusType.STATUS_EXPAND);
            shown = cut;
        } else if (canExpand && mContractString.length() > 0) {
            full.append(' ');
            appendClickable(full, mContractString, StatusType.STATUS_CONTRACT);
        }
        setText(shown, BufferType.SPANNABLE);
        if (mOnGetLineCountListener != null) {
            mOnGetLineCountListener.onGetLineCount(lineCount, canExpand);
        }
    }

    private void appendClickable(SpannableStringBuilder builder, String text, final StatusType target) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new LinkSpan() {
            @Override
            public void onClick(View widget) {
                mCurrStatus = target;
                if (mExpandOrContractClickListener != null) {
                    mExpandOrContractClickListener.onClick(target);
                }
                render();
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private SpannableStringBuilder buildSpans(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = LINK_PATTERN.matcher(content);
        int last = 0;
        while (matcher.find()) {
            builder.append(content, last, matcher.start());
            final LinkType type;
            final String shown;
            final String value;
            if (matcher.group(1) != null) {
                type = LinkType.SELF;
                shown = matcher.group(1);
                value = matcher.group(2);
            } else if (matcher.group(3) != null) {
                type = LinkType.LINK_TYPE;
                shown = matcher.group(3);
                value = shown;
            } else {
                type = LinkType.MENTION_TYPE;
                shown = matcher.group(4);
                value = shown.substring(1);
            }
            int start = builder.length();
            builder.append(shown);
            builder.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    if (type == LinkType.LINK_TYPE && mUrlSpanClickAction != null) {
                        mUrlSpanClickAction.action(value);
                    }
                    if (mLinkClickListener != null) {
                        mLinkClickListener.onLinkClickListener(type, shown, value);
                    }
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        builder.append(content, last, content.length());
        return builder;
    }

    private abstract static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
