/*
 * Hosts a tag's pages: the title comes from the "tagname" extra, and a ViewPager holds the Hot and
 * Latest tabs, plus a Recommended tab in front of them when the user is logged in. Every tab
 * fragment gets the intent's extras bundle, with the referer added, as its arguments. Selecting a
 * page passes the current time to that page's fragment so its impression timing starts then. The
 * right title button fills in share info and opens a share pop-up inside an overlay container laid
 * over the whole root layout.
 */
package com.ss.android.evvidex.activity.tag;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.view.fragment.TabFragmentPagerAdapter;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagListActivity extends BaseActivity implements View.OnClickListener, PopWindowContainerView.Callback {
    /**
     * These strings label the tabs and also pick each tab's fragment class in addFragments; they
     * read Recommended, Hottest and Latest.
     */
    public static final String TAG_RECOMMENT_TITLE = "推荐";
    public static final String TAG_HOT_TITLE = "最热";
    public static final String TAG_LAST_TITLE = "最新";

    public Bundle mBundle;
    /**
     * Title used when the extras carry no non-empty tag name.
     */
    public String mName = "活动";

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mPagerAdapter;
    private PagerSlidingTabStrip mTabStrip;

    private PopWindowContainerView mPopContainerView;
    private RelativeLayout mRootView;
    /**
     * Never changed here, so the first tab is always selected at start.
     */
    private int mPageIndex = 0;
    /**
     * Read once in onCreate; it decides whether the Recommended tab exists and so how page
     * positions map to fragment classes.
     */
    private boolean mLoginState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "TagListActivity";
        mLoginState = AppUtil.checkLoginState();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The referer is written into the extras bundle, which is shared as arguments by every
            // tab fragment.
            mBundle.putString("referer", mReferer);
            String name = mBundle.getString("tagname");
            if (!TextUtils.isEmpty(name)) {
                mName = name;
            }
        }
        initView();
    }

    @Override
    protected void fristLoad() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.tag_activity;
    }

    private void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.tag_list_layout);
        findViewById(R.id.left_btn).setOnClickListener(this);
        TextView mBtnRight = (TextView) findViewById(R.id.right_btn);
        Drawable drawable = getResources().getDrawable(R.drawable.titlebar_whiteshare_selector);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnRight.setCompoundDrawables(drawable, null, null, null);
        mBtnRight.setOnClickListener(this);
        ((TextView) findViewById(R.id.page_title)).setText(mName);

        mViewPager = (ViewPager) findViewById(R.id.tag_viewpager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tag_tabs);
        mPagerAdapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager());

        // getTabFragmentDelegates returns an empty list here, so this branch runs only in a
        // subclass that overrides it; addFragments supplies the actual tabs.
        List<TabFragmentDelegate> fragments = getTabFragmentDelegates();
        mViewPager.setAdapter(mPagerAdapter);
        if (fragments != null && !fragments.isEmpty()) {
            mPagerAdapter.setFragments(fragments);
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mPageIndex);
        }
        // The strip is bound before addFragments runs, and addFragments then calls its
        // notifyDataSetChanged to build the tab views.
        mTabStrip.setViewPager(mViewPager); // 绑定viewpager和tabhost
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        addFragments();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.tab_item_height));
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.mine_tab_margin);
        mTabStrip.setTabLayoutParams(lp);
        mTabStrip.setTabGravity(Gravity.CENTER_HORIZONTAL);
        mTabStrip.updateIndicatorColor(getResources().getColor(R.color.huangse_1));
        mViewPager.setCurrentItem(mPageIndex);
        // With at most three pages, a limit of 2 keeps every tab fragment alive, so the adapter
        // can return them when pages are selected.
        mViewPager.setOffscreenPageLimit(2);

        // The overlay is added last and fills the root layout, so it draws above the pager when it
        // is shown.
        mPopContainerView = new PopWindowContainerView(this);
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(mPopContainerView, params);
    }

    private ViewPager.OnPageChangeListener mDelegateOnPageChangeListener;

    /**
     * 切换事件统计
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    if (mLoginState) {
                        RecommendTagFragment fragment = (RecommendTagFragment) mPagerAdapter.getFragment(position);
                        fragment.setStartTime(System.currentTimeMillis());
                    } else {
                        HotTagFragment fragment = (HotTagFragment) mPagerAdapter.getFragment(position);
                        fragment.setStartTime(System.currentTimeMillis());
                    }
                    break;
                case 1:
                    if (mLoginState) {
                        HotTagFragment fragment = (HotTagFragment) mPagerAdapter.getFragment(position);
                        fragment.setStartTime(System.currentTimeMillis());
                    } else {
                        NewTagFragment fragment = (NewTagFragment) mPagerAdapter.getFragment(position);
                        fragment.setStartTime(System.currentTimeMillis());
                    }
                    break;
                case 2:
                    NewTagFragment fragment = (NewTagFragment) mPagerAdapter.getFragment(position);
                    fragment.setStartTime(System.currentTimeMillis());
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 获取要添加的Fragments，默认为空，在initView中做后续处理。
     */
    public List<TabFragmentDelegate> getTabFragmentDelegates() {
        return Collections.emptyList();
    }

    /**
     * Builds one delegate per title in title order, so tab positions follow that list, and each
     * delegate gets the same mBundle.
     */
    private void addFragments() {
        List<TabFragmentDelegate> delegates = new ArrayList<TabFragmentDelegate>();
        List<String> titles = new ArrayList<String>();

        if (mLoginState)
            titles.add(TAG_RECOMMENT_TITLE);
        titles.add(TAG_HOT_TITLE);
        titles.add(TAG_LAST_TITLE);

        for (String s : titles) {
            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(s, s);
            if (TAG_RECOMMENT_TITLE.equals(s)) {
                TabFragmentDelegate delegate = new TabFragmentDelegate(tab, RecommendTagFragment.class, mBundle);
                delegates.add(delegate);
            }
            if (TAG_HOT_TITLE.equals(s)) {
                TabFragmentDelegate delegate = new TabFragmentDelegate(tab, HotTagFragment.class, mBundle);
                delegates.add(delegate);
            }
            if (TAG_LAST_TITLE.equals(s)) {
                TabFragmentDelegate delegate = new TabFragmentDelegate(tab, NewTagFragment.class, mBundle);
                delegates.add(delegate);
            }
        }

        mPagerAdapter.setFragments(delegates);
        mTabStrip.notifyDataSetChanged();
    }

    /***************************************************************** Implements */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // The cancel button closes the overlay container.
            case R.id.cancel_btn:
                mPopContainerView.dismissWindowContainer();
                break;
            case R.id.right_btn:
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.setReferer(mReferer);
                shareInfoBean.setPosition(PAGE_TAG);
                shareInfoBean.setType("common");
                shareInfoBean.setTag_name(mName);
                shareInfoBean.setTitle(mName);
                shareInfoBean.setContent(getString(R.string.share_tag_text, mName));
                shareInfoBean.setTargetUrl(AppUtil.getTagShareUrl());
                shareInfoBean.setmRemoteImg(AppUtil.getTagShareImageUrl());
                // Sets the pop-up type first, so getPopupWindow returns the share window to which
                // the share info is attached before it is shown.
                mPopContainerView.setPopWindowType(10000, null);
                PopupWindow popupWindow = mPopContainerView.getPopupWindow();
                if (popupWindow instanceof SharePopWindowNew) {
                    ((SharePopWindowNew) popupWindow).setShareInfo(shareInfoBean);
                }
                mPopContainerView.showWindowContainer();
                break;
        }
    }
}
