/*
 * Provides a base screen that wires up a shared title bar, back button and swipe-to-go-back
 * overlay from view ids in the content layout, then restyles those views when the night-mode flag
 * from ThemeConfig differs from the last value applied. onCreate runs onCreateHook, inflates
 * getLayout and only then calls init, which resolves the theme mode and caches the views. On each
 * resume tryRefreshTheme compares the flag and calls onDayNightThemeChanged, which reads the views
 * and mThemeMode cached by init. Subclasses steer behaviour through the protected getters for
 * layout, theme mode, backgrounds and swipe direction, and finishAfterAnimation slides the root
 * view out before finishing.
 */
package com.ss.android.newmedia.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.common.R;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.theme.ThemeConfig;

public class BaseActivity extends SSActivity {
    public static final int ORIENTATION_AUTO = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ORIENTATION_DEFAULT = ORIENTATION_AUTO;

    /**
     * Theme modes: DAYNIGHT recolours the background and title bar views, NONE leaves views
     * untouched on a night-mode change, and OVERLAY only shows or hides the night_mode_overlay
     * view.
     */
    protected static final int THEME_MODE_DAYNIGHT = 0;
    protected static final int THEME_MODE_NONE = 1;
    protected static final int THEME_MODE_OVERLAY = 2;

    public static final int BACK_ANIMATION_ACTIVITY = 0;
    public static final int BACK_ANIMATION_VIEW = 1;

    public static final int BACK_ANIMATION_DEFAULT = BACK_ANIMATION_ACTIVITY;

    protected TextView mBackBtn;
    protected TextView mTitleView;
    protected View mRootView;
    protected View mTitleBar;
    protected ProgressBar mRightProgress;
    protected TextView mRightBtn;
    protected SwipeOverlayFrameLayout mSwipeOverlay;
    protected View mNightModeOverlay;
    /**
     * Resolved in init from getThemeMode; any value other than NONE or OVERLAY becomes DAYNIGHT,
     * so onDayNightThemeChanged only ever sees these three modes.
     */
    protected int mThemeMode;

    protected int getThemeMode() {
        return THEME_MODE_DAYNIGHT;
    }

    protected int getTitleBarLayout() {
        return R.layout.title_bar;
    }

    /**
     * override this method to change the default day window background
     */
    protected int getDayBackgroundRes() {
        return R.color.default_window_bg;
    }

    /**
     * override this method to change the default night window background
     */
    protected int getNightBackgroundRes() {
        return R.color.default_window_bg_night;
    }

    /**
     * Inflated in onCreate; the ids init looks up (root_view, title_bar, night_mode_overlay,
     * swipe_overlay) are each optional, because every later use of them is null-checked.
     */
    protected int getLayout() {
        return R.layout.fragment_activity;
    }

    /**
     * Set while the slide-out animation runs so repeated finishAfterAnimation calls don't start a
     * second animation; cleared when the animation ends.
     */
    private boolean mFinishAnimating = false;

    /**
     * whether to enable swipe to back
     */
    protected boolean useSwipe() {
        return true;
    }

    /**
     * enable swipe right to back, else swipe left to back
     */
    protected boolean useSwipeRight() {
        return true;
    }



    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected void onBackBtnClick() {
        onBackPressed();
    }



    /**
     * Night-mode state last applied to the views; it starts false, so the first resume in night
     * mode sees a difference and restyles, while a launch in day mode keeps the layout's own
     * styling.
     */
    protected boolean mIsNightMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because window features must be requested before the content
        // is set.
        onCreateHook();
        // A layout id that can't be resolved finishes the activity instead of crashing, and init
        // is skipped so no views are looked up.
        try{
            setContentView(getLayout());
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            finish();
            return;
        }
        init();
    }

    protected void onCreateHook() {
        // Window feature 10 is requested here; a subclass that overrides this hook without calling
        // super drops the request.
        supportRequestWindowFeature(10);
    }

    protected void init() {

        mThemeMode = getThemeMode();
        if (mThemeMode != THEME_MODE_NONE && mThemeMode != THEME_MODE_OVERLAY) {
            mThemeMode = THEME_MODE_DAYNIGHT;
        }
        mRootView = findViewById(R.id.root_view);
        mTitleBar = findViewById(R.id.title_bar);;
        mNightModeOverlay = findViewById(R.id.night_mode_overlay);
        // Title bar children are only looked up when the bar exists, so mBackBtn, mRightBtn,
        // mTitleView and mRightProgress stay null otherwise, and later uses check for that.
        if (mTitleBar != null) {
            mBackBtn = (TextView) mTitleBar.findViewById(R.id.back);
            mRightBtn = (TextView) mTitleBar.findViewById(R.id.right_text);
            mTitleView = (TextView) mTitleBar.findViewById(R.id.title);
            mRightProgress = (ProgressBar) mTitleBar.findViewById(R.id.right_progress);
        }
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackBtnClick();
                }
            });
        }
        View swipeView = findViewById(R.id.swipe_overlay);
        // A swipe_overlay view of any other type is ignored and no swipe handling is installed.
        if (swipeView != null && swipeView instanceof SwipeOverlayFrameLayout) {
            mSwipeOverlay = (SwipeOverlayFrameLayout) swipeView;
        }
        // useSwipe is checked here and again inside each callback, so a subclass whose useSwipe
        // result later turns false stops the gesture from going back.
        if (this.useSwipe() && mSwipeOverlay != null) {
            mSwipeOverlay.setOnSwipeListener(new SwipeOverlayFrameLayout.OnSwipeListener() {

                @Override
                public boolean onSwipeRight() {
                    // Only the direction chosen by useSwipeRight calls onBackPressed; e.g. with
                    // useSwipeRight false a right swipe returns false and a left swipe goes back.
                    if (BaseActivity.this.useSwipe() && BaseActivity.this.useSwipeRight()) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onSwipeLeft() {
                    if (BaseActivity.this.useSwipe() && !BaseActivity.this.useSwipeRight()) {
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so a night-mode toggle made while another screen was in front is
        // applied when this one returns.
        tryRefreshTheme();
    }

    protected void tryRefreshTheme() {
        boolean isNightMode = ThemeConfig.isNightModeToggled();
        // Only a change triggers restyling, so repeated resumes in the same mode cost one flag
        // read.
        if (mIsNightMode != isNightMode) {
            mIsNightMode = isNightMode;
            onDayNightThemeChanged();
        }
    }

    protected void onDayNightThemeChanged() {
        if (mThemeMode == THEME_MODE_NONE) {
            return;
        }

        if (mThemeMode == THEME_MODE_OVERLAY) {
            if (mNightModeOverlay != null) {
                if (mIsNightMode) {
                    mNightModeOverlay.setVisibility(View.VISIBLE);
                } else {
                    mNightModeOverlay.setVisibility(View.GONE);
                }
            }
            return;
        }
        Resources res = getResources();

        // Each resource is picked from a day/night pair by mIsNightMode; e.g. in night mode the
        // root gets getNightBackgroundRes and the back button btn_back_night.
        int rootBgRes = mIsNightMode ? getNightBackgroundRes() : getDayBackgroundRes();
        int titleBgRes = mIsNightMode ? R.drawable.bg_titlebar_night : R.drawable.bg_titlebar;
        int titleTextColorRes = mIsNightMode ? R.color.title_text_color_night : R.color.title_text_color;
        int btnBgRes = mIsNightMode ? R.drawable.btn_common_night : R.drawable.btn_common;
        int backIconRes = mIsNightMode ? R.drawable.btn_back_night : R.drawable.btn_back;

        ColorStateList btnColors = res.getColorStateList(mIsNightMode ? R.color.btn_common_text_night : R.color.btn_common_text);

        if(mRootView != null){
            mRootView.setBackgroundResource(rootBgRes);
        }
        if(mTitleView != null){
            mTitleView.setTextColor(res.getColor(titleTextColorRes));
        }

        if(mTitleBar != null){
            mTitleBar.setBackgroundResource(titleBgRes);
        }

        if (mBackBtn != null) {
            mBackBtn.setTextColor(btnColors);
            // All four compound drawables are cleared before the back icon is set on the left side
            // only.
            mBackBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mBackBtn.setCompoundDrawablesWithIntrinsicBounds(backIconRes, 0, 0, 0);
        }

        if (mRightBtn != null) {
            UIUtils.setViewBackgroundWithPadding(mRightBtn, btnBgRes);
            mRightBtn.setTextColor(btnColors);
        }
    }
    /**
     * Forces DAYNIGHT after init has resolved the mode; it only takes effect on the next call to
     * onDayNightThemeChanged, not immediately.
     */
    public  void setDayNightThemeModeUgly(){
        mThemeMode = THEME_MODE_DAYNIGHT;
    }
    public TextView getTitleView(){
        return mTitleView;
    }

    public void showTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Slides mRootView out with slide_out_right and finishes when the animation ends; without a
     * root view, or if loading or starting the animation throws, it finishes at once, and calls
     * while finishing or already animating are ignored.
     */
    protected void finishAfterAnimation() {
        if (!isFinishing()) {
            if (mRootView == null) {
                finish();
                return;
            }

            if (!mFinishAnimating) {
                mFinishAnimating = true;
                try {
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mFinishAnimating = false;
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                    mRootView.startAnimation(anim);
                }catch (Throwable e){
                    finish();
                }

            }

        }
    }

}
