/*
 * Horizontal row of star images that setStarRate clears and rebuilds from a rating and a total
 * slot count.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.android.common.R;

public class RateStarView extends LinearLayout {
	private Context mContext;
	
	public RateStarView(Context context) {
		super(context);
		init(context);
	}
	
	public RateStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RateStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * rate 3.5 gives rate10 35: three "star" images, one "star_gray" image for a fraction of a half or
	 * more, then "star_half" images up to sumStar. Negative rates count as 0.
	 */
	public void setStarRate(float rate, int sumStar) {
		rate = rate < 0 ? 0 : rate;
		// The multiply truncates, so 4.96 gives 49. That makes four full stars, and 49 % 10 = 9
		// adds the half-slot image.
		int rate10 = (int) (rate * 10);
		boolean hasHalf = false;
		if (rate10 % 10 >= 5) {
			hasHalf = true;
		}
		int star = rate10/10;
		ImageView tmp = null;
		
		removeAllViews();
		
		for (int i=0; i < star; i++) {
			tmp = new ImageView(mContext);
			tmp.setImageResource(R.drawable.star);
			addView(tmp);
		}
		if (hasHalf == true) {
			// The half slot counts as used, so the fill loop starts after it.
			star++;
			tmp = new ImageView(mContext);
			tmp.setImageResource(R.drawable.star_gray);
			addView(tmp);
		}
		// When rate already reaches sumStar, nothing is added here, so a rate above sumStar shows
		// more images than sumStar.
		for (int i=star; i < sumStar; i++) {
			tmp = new ImageView(mContext);
			tmp.setImageResource(R.drawable.star_half);
			addView(tmp);
		}
	}
}
