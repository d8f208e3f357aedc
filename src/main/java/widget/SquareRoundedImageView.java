/*
 * Image view that forces a square shape. It first sets the default measured sizes, then passes the
 * measured width as an exact spec for both dimensions to the parent measurement, so the height
 * always follows the width.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头像 剪切成圆角边框 表情图片剪切成正方形
 */

public class SquareRoundedImageView extends RoundedImageView {
    public SquareRoundedImageView(Context context) {
        super(context);
    }

    public SquareRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        final int squareLength=getMeasuredWidth();

        final int mesureH = getMeasuredHeight();
        final int widthSpecSquare= MeasureSpec.makeMeasureSpec(squareLength, MeasureSpec.EXACTLY);

        // The width spec is passed twice; the height measured above plays no part in the final
        // size.
        super.onMeasure(widthSpecSquare,widthSpecSquare);
    }
}
