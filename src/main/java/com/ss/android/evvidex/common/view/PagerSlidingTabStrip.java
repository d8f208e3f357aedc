package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs that follows a ViewPager: the pages' tabs come from the adapter (a
 * {@link Tab.Provider} gives each tab's own view, any other adapter gives page titles), a tap on a
 * tab shows its page, and an indicator under the tabs moves with the pager's scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * One tab: an id, and either a text or a view of its own. A tab with corners draws the
     * indicator under it with that corner radius.
     */
    public static class Tab {

        /**
         * Implemented by pager adapters that supply their own tabs.
         */
        public interface Provider {
            Tab getTab(int position);

            Tab getTab(String id);

            int getTabPositionById(String id);

            String getTabIdByPosition(int position);
        }

        private final String mId;
        private final CharSequence mText;
        private final View mCustomView;
        private final boolean mHasCorner;
        private final int mCornerRadius;

        public Tab(String id, CharSequence text) {
            mId = id;
            mText = text;
            mCustomView = null;
            mHasCorner = false;
            mCornerRadius = 0;
        }

        public Tab(String id, View customView) {
            this(id, customView, false, 0);
        }

        public Tab(String id, View customView, boolean hasCorner, int cornerRadius) {
            mId = id;
            mText = null;
            mCustomView = customView;
            mHasCorner = hasCorner;
            mCornerRadius = cornerRadius;
        }

        public String getId() {
            return mId;
        }

        private View mTabView;

        /** The view last made for this tab (its custom view or its text tab); null before the strip shows it. */
        public View getTabView() {
            return mTabView;
        }

        View getView(PagerSlidingTabStrip strip) {
            if (mCustomView != null) {
                ViewParent parent = mCustomView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mCustomView);
                }
                return mTabView = mCustomView;
            }
            return mTabView = strip.createTextTab(mText);
        }
    }

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    private Tab[] tabs = new Tab[0];
    private int tabCount;
    private int currentPosition;
    private float currentPositionOffset;
    private int lastScrollX;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();

    private int indicatorColor = 0xFF222222;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    private int tabTextSize;
    private int tabGravity = Gravity.CENTER_VERTICAL | Gravity.START;
    private int maxIndicatorWidth;
    private boolean hasCornersLine;
    private boolean hasDivider = true;
    private boolean sideSplit = true;
    protected boolean smoothScrollWhenClickTab = true;
    private LinearLayout.LayoutParams tabLayoutParams;
    private ColorStateList tabTextColor = new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
            new int[]{0xFF222222, 0xFF9B9B9B});

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(tabGravity);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dp(2);
        underlineHeight = dp(1) / 2 > 0 ? dp(1) / 2 : 1;
        dividerPadding = dp(12);
        tabPadding = dp(12);
        scrollOffset = dp(52);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(dp(1));
        tabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        notifyDataSetChanged();
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        tabs = new Tab[tabCount];
        for (int i = 0; i < tabCount; i++) {
            Tab tab = adapter instanceof Tab.Provider ? ((Tab.Provider) adapter).getTab(i) : null;
            if (tab == null) {
                CharSequence title = adapter.getPageTitle(i);
                tab = new Tab(String.valueOf(i), title == null ? "" : title);
            }
            tabs[i] = tab;
            addTab(i, tab.getView(this));
        }
        currentPosition = pager == null ? 0 : pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateSelection(currentPosition);
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    /**
     * Puts customView in place of the tab at position; tapping it selects that page as the tab did.
     */
    public void setCustomizeViewForTabPosition(View customView, int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        tabsContainer.removeViewAt(position);
        addTab(position, customView);
        updateSelection(currentPosition);
    }

    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(v, position);
                if (pager != null) {
                    pager.setCurrentItem(position, smoothScrollWhenClickTab);
                }
            }
        });
        tabsContainer.addView(tabView, position, newTabLayoutParams());
    }

    private LinearLayout.LayoutParams newTabLayoutParams() {
        return new LinearLayout.LayoutParams(tabLayoutParams);
    }

    TextView createTextTab(CharSequence text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setTextColor(tabTextColor);
        return tab;
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Called when a tab is tapped, before its page is shown.
     */
    protected void onTabClicked(View tab, int position) {
    }

    /**
     * Called while the pager scrolls, with the page on the left and how far the next one has come.
     */
    protected void onPageOffsetChanged(int position, float positionOffset) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        if (sideSplit) {
            rectPaint.setColor(underlineColor);
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        }

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        if (maxIndicatorWidth > 0 && lineRight - lineLeft > maxIndicatorWidth) {
            float center = (lineLeft + lineRight) / 2f;
            lineLeft = center - maxIndicatorWidth / 2f;
            lineRight = center + maxIndicatorWidth / 2f;
        }
        float radius = 0f;
        Tab tab = currentPosition < tabs.length ? tabs[currentPosition] : null;
        if (tab != null && tab.mHasCorner && tab.mCornerRadius > 0) {
            radius = tab.mCornerRadius;
        } else if (hasCornersLine) {
            radius = indicatorHeight / 2f;
        }
        rectPaint.setColor(indicatorColor);
        indicatorRect.set(lineLeft, height - indicatorHeight, lineRight, height);
        canvas.drawRoundRect(indicatorRect, radius, radius, rectPaint);

        if (hasDivider) {
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View child = tabsContainer.getChildAt(i);
                canvas.drawLine(child.getRight(), dividerPadding, child.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            onPageOffsetChanged(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    /**
     * With enable, the indicator is at most widthDp wide, centred under its tab.
     */
    public void setMaxWidthByIndicator(boolean enable, int widthDp) {
        maxIndicatorWidth = enable ? dp(widthDp) : 0;
        invalidate();
    }

    /**
     * Whether a thin line runs along the bottom of the whole strip.
     */
    public void setSideSplit(boolean sideSplit) {
        this.sideSplit = sideSplit;
        invalidate();
    }

    /**
     * Whether the indicator has rounded ends.
     */
    public void setHasCornersLine(boolean hasCornersLine) {
        this.hasCornersLine = hasCornersLine;
        invalidate();
    }

    /**
     * Whether a line is drawn between neighbouring tabs.
     */
    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
        invalidate();
    }

    /**
     * Text size in pixels of the tabs made from page titles.
     */
    public void setTabTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            Tab tab = i < tabs.length ? tabs[i] : null;
            View child = tabsContainer.getChildAt(i);
            if (tab != null && tab.mCustomView == null && child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
        }
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    /**
     * Gravity of the tabs inside the strip, e.g. Gravity.CENTER when they don't fill its width.
     */
    public void setTabGravity(int gravity) {
        this.tabGravity = gravity;
        tabsContainer.setGravity(gravity);
    }

    public int getTabGravity() {
        return tabGravity;
    }

    /**
     * Layout params each tab gets; null makes every tab as wide as its content instead of sharing
     * the strip's width.
     */
    public void setTabLayoutParams(LinearLayout.LayoutParams params) {
        tabLayoutParams = params != null ? params
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(newTabLayoutParams());
        }
    }
}
