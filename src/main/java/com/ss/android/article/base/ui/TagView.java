/*
 * Draws a small rounded badge holding either a count or a three-letter label, centred on a
 * pill-shaped background. setNumber or setDrawText stores the text. updateTagSize then picks a
 * preset width from the text's kind and length, rebuilds the background and stroke rectangles, and
 * computes the text baseline. onMeasure reports exactly that size plus the stroke on both sides.
 * setTagType and tryRefreshTheme pick background, text and stroke colours for one of three styles;
 * the white style adds an outer stroke ring drawn behind the background.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.article.common.utility.StringUtils;
import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.common.R;

/**
 * 通过给View设定drawText，并调用setNumber（文字2或3个数字） 和 setTagType设置样式；
 * 或者调用setDrawText调用需要显示的3个字符
 * 再使用View原本的setVisibility来控制显示和隐藏
 */

public class TagView extends View {

    Context context;
    Paint bgPaint;
    Paint fontPaint;

    Resources res;

    /**
     * The three accepted style values; setTagType ignores any other value.
     */
    public static final int TYPE_BIAO_JI_3 = 3;
    public static final int TYPE_BIAO_JI_4 = 4;
    public static final int TYPE_BIAO_JI_WHITE_STYLE = -1;

    int biaojiStyle;
    public RectF bgRect;
    public int bgColor;
    int bgStrokeColor;
    public int fontColor;
    int strokeSize;
    /**
     * Starts empty, so until text is set nothing is drawn and updateTagSize leaves the size at
     * zero.
     */
    String drawText = "";
    public float fontSize;
    /**
     * Pixel sizes recomputed by updateTagSize; the height always equals tag_one_num_width, so a
     * one-digit badge is a circle.
     */
    public float tag_height = 0.0F;
    public float tag_width = 0.0F;
    public float tag_radius = 0.0F;

    //1,2,3个数字的宽度分开配置
    public float tag_one_num_width = 0.0F;
    public float tag_two_num_width = 0.0F;
    public float tag_three_num_width = 0.0F;

    //字母的宽度
    public float tag_three_letter_width = 0.0F;

    public float draw_text_x = 0.0F;
    public float draw_text_y = 0.0F;

    /**
     * Colour resources used by style 3 and the white style; the white style swaps in the selected
     * font colour and adds the stroke colour.
     */
    int bgColorRes = R.color.ssxinmian7;
    int fontColorRes = R.color.ssxinzi7;
    int fontColorResSelected = R.color.ssxinzi12;
    int bgStrokeColorRes = R.color.ssxinmian20;

    RectF strokeRect = new RectF();

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 数字标签类型
     *
     * @param t
     */
    public void setTagType(int t) {
        //检验类型的合法性
        if (!isValidType(t)) {
            return;
        }
        biaojiStyle = t;
        switch (t) {
            case TYPE_BIAO_JI_3:
                bgColor = res.getColor(bgColorRes);
                fontColor = res.getColor(fontColorRes);
                break;
            case TYPE_BIAO_JI_4:
                bgColor = res.getColor(R.color.ssxinmian4);
                fontColor = res.getColor(R.color.ssxinzi4);
                break;
            case TYPE_BIAO_JI_WHITE_STYLE:
                bgColor = res.getColor(bgColorRes);
                fontColor = res.getColor(fontColorResSelected);
                bgStrokeColor = res.getColor(bgStrokeColorRes);
                // A one-dip stroke widens the measured view by two dips and shifts the background
                // one dip inward on each axis.
                strokeSize = (int) UIUtils.dip2Px(getContext(), 1);
        }
        // Colours reach the paints here, but no invalidate is issued, so the change appears on the
        // next redraw.
        bgPaint.setColor(bgColor);
        fontPaint.setColor(fontColor);
    }

    private boolean isValidType(int t) {
        return t == TYPE_BIAO_JI_3 || t == TYPE_BIAO_JI_4 || t == TYPE_BIAO_JI_WHITE_STYLE;
    }

    /**
     * 设置标签的数字
     *
     * @param num 大于等于100显示99+，小于等于0显示0
     */
    public void setNumber(int num) {
        // For example, 5 draws "5", 42 draws "42", 150 draws "99+" and -3 draws "0".
        if (num <= 0) {
            drawText = "0";
        } else if (num > 0 && num < 100) {
            drawText = "" + num;
        } else {
            drawText = "99+";
        }
        // Size first, then relayout so onMeasure sees the new width, then recolour and invalidate.
        updateTagSize();
        requestLayout();
        tryRefreshTheme();
    }

    /**
     * 传入3个字母的文案
     * 调用requestLayout()需要在onMeasure()中设置大小，否则不显示。
     *
     * @param text 3个长度的字符串
     */
    public void setDrawText(String text) {
        // Text of any other length, including null, is ignored and the previous text stays.
        if (text != null && text.length() == 3) {
            this.drawText = text;
            updateTagSize();
            requestLayout();
            tryRefreshTheme();
        }
    }

    /**
     * 根据设置的字体和需要显示的文本情况重新计算标签宽高
     * 条件：
     * 1.仅在设置文本后调用
     * 2.优先使用数字大小的宽度，假如是英文再调用letter宽度
     */
    public void updateTagSize() {
        if (TextUtils.isEmpty(drawText)) {
            return;
        }
        //利用首字符是否为数字判断是数字还是英文字母
        boolean isDigit = Character.isDigit(drawText.charAt(0));
        int length = drawText.length();
        if (isDigit) {
            switch (length) {
                case 1:
                    tag_width = tag_one_num_width;
                    break;
                case 2:
                    tag_width = tag_two_num_width;
                    break;
                default:
                    tag_width = tag_three_num_width;
                    break;
            }
        } else {
            if (length == 3) {
                tag_width = tag_three_letter_width;
            } else {
                // Letter text of any other length gets zero width, leaving only the stroke.
                tag_width = 0;
            }
        }

        tag_height = tag_one_num_width;
        tag_radius = tag_height / 2F;
        // Offset by strokeSize on both axes so the stroke ring around it fits inside the measured
        // bounds, e.g. with a 3-pixel stroke and a 14-pixel height the rect spans 3 to 17
        // vertically.
        bgRect = new RectF(strokeSize, strokeSize, strokeSize + tag_width, strokeSize + tag_height);

        if (biaojiStyle == TYPE_BIAO_JI_WHITE_STYLE) {
            strokeRect.set(bgRect);
            // A negative inset grows the stroke rectangle outward by strokeSize on each side, to
            // the view's full bounds.
            strokeRect.inset(-strokeSize, -strokeSize);
        }

        // Ascent is negative and descent positive, so subtracting their mean from the vertical
        // centre lowers the baseline, e.g. an ascent of -10 and a descent of 3 put it 3.5 pixels
        // below the centre.
        Paint.FontMetrics fontMetrics = fontPaint.getFontMetrics();
        //文本水平居中，宽度包含两侧描边
        draw_text_x = (tag_width + 2 * strokeSize) / 2F;
        //假设要显示的baseline，计算方式是以（上升和下降相互抵消的位置）计算
        draw_text_y = (tag_height + 2 * strokeSize) / 2F - (fontMetrics.ascent + fontMetrics.descent) / 2F;
    }

    /**
     * Sets up both paints and Resources before setTagType needs them, and converts the presets to
     * pixels at the device density: 14, 20 and 24 dip for one to three digits, 30 dip for three
     * letters, and a 10 sp font.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        res = context.getResources();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        bgPaint = new Paint();
        fontPaint = new Paint();
        bgPaint.setAntiAlias(true);
        fontPaint.setAntiAlias(true);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        float defaultFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);

        tag_one_num_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
        tag_two_num_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        tag_three_num_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics);

        tag_three_letter_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
        setTagType(TYPE_BIAO_JI_3);
        fontSize = defaultFontSize;
        fontPaint.setTextSize(fontSize);
        fontPaint.setStrokeWidth(4);
        fontPaint.setTextAlign(Paint.Align.CENTER);
        // drawText is still empty here, so this call returns at once; sizes are first computed
        // when text is set.
        updateTagSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whenever both sizes are non-negative, the parent's measure specs are ignored and the
        // badge size plus the stroke on both sides is reported, e.g. 20 by 14 pixels for two
        // digits with no stroke.
        if (tag_width >= 0 && tag_height >= 0) {
            setMeasuredDimension((int) tag_width + 2 * strokeSize, (int) tag_height + 2 * strokeSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!StringUtils.isEmpty(drawText)) {
            // The stroke ring is drawn first, with a radius grown by strokeSize so its curve
            // follows the background's, and the background then paints over its middle; bgPaint is
            // set back to bgColor before that second draw.
            if (biaojiStyle == TYPE_BIAO_JI_WHITE_STYLE) {
                bgPaint.setColor(bgStrokeColor);
                canvas.drawRoundRect(strokeRect, tag_radius + strokeSize, tag_radius + strokeSize, bgPaint);
                bgPaint.setColor(bgColor);
                canvas.drawRoundRect(bgRect, tag_radius, tag_radius, bgPaint);
            } else {
                canvas.drawRoundRect(bgRect, tag_radius, tag_radius, bgPaint);
            }
            // fontPaint uses centre alignment, so draw_text_x is the middle of the text, not its
            // left edge.
            canvas.drawText(drawText, draw_text_x, draw_text_y, fontPaint);
        }
    }

    /**
     * Unlike setTagType, this reloads the stroke colour for every style and invalidates, so it can
     * follow a theme change without touching the size.
     */
    public void tryRefreshTheme() {
        switch (biaojiStyle) {
            case TYPE_BIAO_JI_3:
                bgColor = res.getColor(bgColorRes);
                fontColor = res.getColor(fontColorRes);
                break;
            case TYPE_BIAO_JI_4:
                bgColor = res.getColor(R.color.ssxinmian4);
                fontColor = res.getColor(R.color.ssxinzi4);
                break;
            case TYPE_BIAO_JI_WHITE_STYLE:
                bgColor = res.getColor(bgColorRes);
                fontColor = res.getColor(fontColorResSelected);
                break;
        }
        bgStrokeColor = res.getColor(bgStrokeColorRes);
        bgPaint.setColor(bgColor);
        fontPaint.setColor(fontColor);
        invalidate();
    }
}
