/*
 * Shows a guide text in a bubble-shaped dialog placed next to an anchor point on screen. The
 * factory methods pack the text, the anchor coordinates (x at index 0, y at index 1), an optional
 * placement and a full-screen flag into the arguments, and onCreate reads them back and caches the
 * screen metrics. onCreateDialog makes the window bare and top-aligned, and onViewCreated fills in
 * the text and makes a tap dismiss the dialog. After the first layout following onResume, the
 * bubble's measured size decides the leg side and the window offset, and then the scale-in
 * animation runs.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.dialog.view.BubbleRelativeLayout;
import com.ss.android.evvidex.common.dialog.view.BubbleRelativeLayout.BubbleLegOrientation;

public class BubbleGuideDialogFragment extends BaseDialogFragment {

	private BubbleRelativeLayout	bubbleView;

	public static final String	BUBBLE_TOP		= "top";
	public static final String	BUBBLE_BOTTOM	= "bottom";
	public final String BUBBLE_AUTO = "auto";
	private int	mScreenHeight							= 0;
	private int	mScreenWidht							= 0;
	private int	mStatusBarHeight						= 0;
	private int[]					location;
	private String					mGuideText;
	private String					mBubblePlace			= BUBBLE_AUTO;
	private Boolean mFullScreen = false;
	/**
	 * No "bubble_place" entry is stored here, so onCreate keeps the auto placement.
	 */
	public static BubbleGuideDialogFragment newInstance(String pGuideText, int [] location, Boolean isFullScreen) {
		BubbleGuideDialogFragment f = new BubbleGuideDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putIntArray("location", location);
		bundle.putString("guide_text",pGuideText);
		bundle.putBoolean("full_screen", isFullScreen);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Only "top" or "bottom" is honoured later; any other value, including null, falls back to
	 * auto.
	 */
	public static BubbleGuideDialogFragment newInstance(String pGuideText, int [] location, String bubblePlace, Boolean isFullScreen){
		BubbleGuideDialogFragment f = new BubbleGuideDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putIntArray("location", location);
		bundle.putString("bubble_place",bubblePlace);
		bundle.putString("guide_text",pGuideText);
		bundle.putBoolean("full_screen",isFullScreen);
		f.setArguments(bundle);
		return f;
	}


	public BubbleGuideDialogFragment(){
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is read without a null check, so the fragment has to be built through
		// newInstance.
		Bundle bundle = getArguments();
		mFullScreen = bundle.getBoolean("full_screen",false);
		location = bundle.getIntArray("location");
		mGuideText = bundle.getString("guide_text");
		String bubblePlace = bundle.getString("bubble_place");
		// TextUtils.equals accepts null, so a missing placement just keeps the default.
		if(TextUtils.equals(bubblePlace, BUBBLE_BOTTOM) || TextUtils.equals(bubblePlace, BUBBLE_TOP)){
			mBubblePlace = bubblePlace;
		}
		// These values are read once here and used later by the layout listener in onResume to
		// place the window.
		mScreenHeight = UIUtils.getScreenHeight(getActivity());
		mScreenWidht = UIUtils.getScreenWidth(getActivity());
		mStatusBarHeight = UIUtils.getStatusBarHeight(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window mWindow = dialog.getWindow();
		// The no-title feature has to be requested before the dialog's content is set, which is
		// why it happens while the dialog is being built.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		mWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// A transparent background leaves only the bubble view visible, with no framed window
		// behind it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setAttributes(mLayoutParams);
		return dialog;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root of this layout must be a BubbleRelativeLayout, or the cast throws.
		bubbleView = (BubbleRelativeLayout) inflater.inflate(R.layout.dialog_bubble_guide_layout,container,false);

		return bubbleView;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		bubbleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView tvGuide = (TextView) bubbleView.findViewById(R.id.guide_text);
		tvGuide.setText(mGuideText);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Measured sizes are valid only after layout, so placement waits for the first global
		// layout pass. The listener removes itself on that first call, so it runs once per resume.
		ViewTreeObserver observer = bubbleView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Below API 16 the listener is removed with the older method and the window is not
				// moved, but the animation still plays.
				if (Build.VERSION.SDK_INT >= 16) {
					bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					Window window = getDialog().getWindow();
					WindowManager.LayoutParams mWindowAttributes = window.getAttributes();

					int[] windowLocation = new int[2];
					bubbleView.getLocationOnScreen(windowLocation);
					int windowHeight = bubbleView.getMeasuredHeight();
					int windowWidth = bubbleView.getMeasuredWidth();
					int Y = 0;
					if(TextUtils.equals(mBubblePlace,BUBBLE_TOP)){//top
						// A TOP leg puts the bubble's top edge at the anchor y plus the bubble
						// height, and it passes the anchor x on to the bubble.
						Y = location[1] + windowHeight;
						bubbleView.setBubbleParams(BubbleLegOrientation.TOP,location[0]);
					}else if(TextUtils.equals(mBubblePlace,BUBBLE_BOTTOM)){//bottom
						Y = location[1] - windowHeight;
						bubbleView.setBubbleParams(BubbleLegOrientation.BOTTOM,location[0]);
					}else{
						// Auto mode compares the height left below the anchor with the bubble
						// height. Example: screen 1920, anchor y 1800, bubble 200 leaves 120, so
						// the BOTTOM leg and y = 1600 are used.
						if(mScreenHeight - location[1] >= windowHeight){
							Y = location[1] + windowHeight;
							bubbleView.setBubbleParams(BubbleLegOrientation.TOP,location[0]);
						}else {
							Y = location[1] - windowHeight;
							bubbleView.setBubbleParams(BubbleLegOrientation.BOTTOM,location[0]);
						}
					}

					if(!mFullScreen){//非全屏的话，需要除去statusBar的高度
						Y -= mStatusBarHeight;
					}

					// The two bounds are the left and right edges of a bubble centred on the
					// screen. Example: screen 1080, bubble 400 gives 340 and 740. Anchor x 100
					// gives X = -240 minus the horizontal padding, anchor x 900 gives X = 160 plus
					// the padding, and anchors in between keep X = 0.
					int X = 0;
					if(location[0] < mScreenWidht / 2 - windowWidth / 2){
						X = -( mScreenWidht / 2 - windowWidth / 2 - location[0]) - (bubbleView.getPaddingRight() + bubbleView.getPaddingLeft());
					}else if(location[0] > mScreenWidht / 2  + windowWidth / 2) {
						X = location[0] - windowWidth / 2 - mScreenWidht / 2 + bubbleView.getPaddingRight() + bubbleView.getPaddingLeft();
					}
					mWindowAttributes.x = X;
					mWindowAttributes.y = Y;
					mWindowAttributes.alpha = 1.0f;
					// Turning off window animations leaves the scale animation as the only
					// entrance effect, and the content behind is dimmed to 0.3.
					mWindowAttributes.windowAnimations = 0;
					mWindowAttributes.dimAmount = 0.3f;
					window.setAttributes(mWindowAttributes);
				} else {
					bubbleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				// This runs on every API level, after the orientation has been set above when it
				// applies.
				tryShowAnim(true,null);
			}
		});

	}

	/**
	 * The pivot X is the anchor x as a fraction of the bubble width, clamped to 0..1, so the
	 * bubble grows from its leg. Example: anchor 300 on width 400 gives 0.75, and anchor 900
	 * clamps to 1. The pivot Y is the top for a TOP leg and the bottom for a BOTTOM leg. Any other
	 * orientation leaves both pivots at 0. When isShowAnim is false, the scale runs in reverse and
	 * a fade is added. The listener is attached only to the scale animation, and the method always
	 * returns true.
	 */
	private boolean tryShowAnim(boolean isShowAnim, Animation.AnimationListener listener) {
		float pivotXValue = 0.0f;
		float pivotYValue = 0.0f;
		int width = bubbleView.getMeasuredWidth();
		BubbleLegOrientation bubbleLegOrientation = bubbleView.getBubbleOrientation();
		if (BubbleLegOrientation.TOP == bubbleLegOrientation) {
			pivotXValue = location[0] / (float)width;
			pivotYValue = 0.0f;
		} else if (BubbleLegOrientation.BOTTOM == bubbleLegOrientation) {
			pivotXValue = location[0] / (float)width;
			pivotYValue = 1.0f;
		}
		if (pivotXValue < 0.0f) {
			pivotXValue = 0.0f;
		} else if (pivotXValue > 1.0f) {
			pivotXValue = 1.0f;
		}
		// With false, each child animation keeps its own interpolator: overshoot for the scale and
		// decelerate for the fade.
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(isShowAnim ? 0.0f : 1.0f, isShowAnim ? 1.0f : 0.0f, isShowAnim ? 0.0f : 1.0f, isShowAnim ? 1.0f : 0.0f,
				Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
		scaleAnimation.setInterpolator(new OvershootInterpolator(1.1f));
		scaleAnimation.setAnimationListener(listener);
		scaleAnimation.setDuration(400);
		if (!isShowAnim) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setInterpolator(new DecelerateInterpolator(3.0f));
			alphaAnimation.setDuration(400);
			animationSet.addAnimation(alphaAnimation);
		}
		animationSet.addAnimation(scaleAnimation);
		// Clearing first cancels any animation still running, so a repeated call starts again from
		// the initial scale.
		bubbleView.clearAnimation();
		bubbleView.startAnimation(animationSet);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
