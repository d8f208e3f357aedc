/*
 * Draws a small rounded badge that shows a count or a three-character label, sized from fixed dp
 * widths instead of measured text. A caller picks colors with setTagType, then sets content
 * through setNumber or setDrawText. Both choose drawText, recompute size and text position in
 * updateTagSize, request a new layout and reapply colors through tryRefreshTheme. onMeasure
 * reports the size that updateTagSize chose, and onDraw paints the rounded rectangle and centered
 * text from the fields it computed. Until content is set, drawText is empty, so the size stays
 * zero and nothing is drawn.
 */
package com.ss.android.evvidex.view;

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

import com.ss.android.common.util.StringUtils;
import com.ss.android.evvidex.R;

public class TagView extends View{

	public static final int TYPE_BIAO_JI_3 = 3;
	public static final int TYPE_BIAO_JI_4 = 4;
	public float fontSize;
	public RectF bgRect;
	Paint bgPaint,fontPaint;
	String drawText = "";
	Context context;
	Resources res;
	boolean isNight;
	int tagType = TYPE_BIAO_JI_3;

	public int default_bg_color = 0;
	public int default_font_color = 0;

	public int default_bg_color_night = 0;
	public int default_font_color_night = 0;

	public float tag_height = 0;

	public float tag_width = 0; //根据文字动态确定
	public float tag_radius = 0;

	//存储宽度，不根据文字大小动态添加
	public float tag_one_num_width = 0;
	public float tag_two_num_width = 0;
	public float tag_three_num_width = 0;
	public float tag_three_letter_width = 0;
	
	public float draw_text_x = 0;
	public float draw_text_y = 0;
	
	public int bgColor = 0;
	public int fontColor = 0;

	public TagView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs,defStyle);
	}
	
	public TagView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	/**
	 * 设置不同风格的标记
	 * @param type
	 */
	public void setTagType(int type) {
		// Any other value is ignored, so tagType and both paint colors keep their previous values.
		if (isValidType(type)) {
			tagType = type;
			switch (type) {
			case TYPE_BIAO_JI_3:
				bgColor = res.getColor(R.color.sezhi_2);
				fontColor = res.getColor(R.color.huangse_1);
				break;

			case TYPE_BIAO_JI_4:
				bgColor = res.getColor(R.color.huangse_1);
				fontColor = res.getColor(R.color.sezhi_1);
				break;

			default:
				break;
			}
			// Both paints take the pair just chosen. The colors are read through res, which init
			// assigns before its own call to this method.
			bgPaint.setColor(bgColor);
			fontPaint.setColor(fontColor);
		}
	}

	private boolean isValidType(int type) {
		return (type == TYPE_BIAO_JI_3) || (type == TYPE_BIAO_JI_4) ;
	}
	
	/**
	 * 设定数字，根据数值确定显示文字和背景大小
	 */
	public void setNumber(int number,boolean isNight) {
		// Counts are clamped to what fits the badge. For example, 0 or less shows "0", 7 shows
		// "7", 42 shows "42" and 150 shows "99+".
		if (number <= 0) {
			drawText = "0";
		} else if (number > 0 && number < 100) {
			drawText = number + "";
		} else {
			drawText = "99+";
		}
		// The size is updated before requestLayout so that onMeasure reads the new width.
		updateTagSize();
		requestLayout();
		tryRefreshTheme(isNight);
	}
	
	/**
	 * 设定字符串，字符串必须是三位字符串
	 * @param drawText
	 * @param isNight
	 */
	public void setDrawText(String drawText,boolean isNight) {
		// Null or any length other than three is ignored and leaves the current text and size
		// unchanged.
		if (drawText != null && drawText.length() == 3) {
			this.drawText = drawText;
			updateTagSize();
			requestLayout();
			tryRefreshTheme(isNight);
		}
	}

	/**
	 *  根据文字修改标签大小
	 */
	public void updateTagSize() {
		if (!TextUtils.isEmpty(drawText)) {
			// Only the first character picks the width class. So "99+" counts as digits and takes
			// the three-digit width, while a label that starts with a letter takes the wider
			// three-letter width.
			boolean isDigital = Character.isDigit(drawText.charAt(0));
			int length = drawText.length();

			if (isDigital) {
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
					// Non-digit text of any length other than three gets zero width.
					tag_width = 0;
				}
			}

			// Height equals the one-digit width and the corner radius is half of it, so a
			// one-digit badge is a circle, for example 14dp square with a 7dp radius. Wider badges
			// become pills.
			tag_height = tag_one_num_width;
			tag_radius = tag_height / 2;
			bgRect = new RectF(0,0,tag_width, tag_height);

			Paint.FontMetrics fm = fontPaint.getFontMetrics();
			draw_text_x = tag_width / 2;
			// fontPaint is center aligned, so x is the middle. Ascent is negative and descent
			// positive, so subtracting their average centers the glyphs vertically: height 28,
			// ascent -20 and descent 6 give 14 + 7 = 21.
			draw_text_y = tag_height / 2  - (fm.ascent + fm.descent) / 2;
		}
	}
	
	public void init(Context context,AttributeSet attrs,int defStyle) {
		this.context = context;
		res = context.getResources();
		// The window's display metrics drive the conversions below from dp and sp to pixels. At
		// density 2, for example, the 14dp one-digit width becomes 28 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		bgPaint = new Paint();
		fontPaint = new Paint();
		bgPaint.setAntiAlias(true);
		fontPaint.setAntiAlias(true);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float default_font_size = 10;
		default_font_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, default_font_size, dm);
		tag_one_num_width = 14;
		tag_one_num_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tag_one_num_width, dm);

		tag_two_num_width = 20;
		tag_two_num_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tag_two_num_width, dm);

		tag_three_num_width = 24;
		tag_three_num_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tag_three_num_width, dm);

		tag_three_letter_width = 30;
		tag_three_letter_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tag_three_letter_width, dm);
		
		setTagType(TYPE_BIAO_JI_3);
		this.fontSize = default_font_size;

		// The text size must be set before updateTagSize reads font metrics for the baseline.
		fontPaint.setTextSize(fontSize);
		fontPaint.setStrokeWidth(4);
		fontPaint.setTextAlign(Paint.Align.CENTER);
		updateTagSize();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are not used on this branch. The view takes exactly the badge
		// size, truncated to whole pixels.
		if (tag_width >= 0 && tag_height >= 0) {
			setMeasuredDimension((int)tag_width, (int)tag_height);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// bgRect is created only by updateTagSize with non-empty text, so this check keeps the
		// draw from reaching it before content exists.
		if (!StringUtils.isEmpty(drawText)) {
			canvas.drawRoundRect(bgRect,tag_radius,tag_radius, bgPaint );
			canvas.drawText(drawText, draw_text_x, draw_text_y, fontPaint);
		}
	}

	public void tryRefreshTheme(boolean isNight) {
		this.isNight = isNight;
		// Paints are reset to the pair of the type last chosen through setTagType.
		setTagType(tagType);
		invalidate();
	}

}
