/*
 * Hosts two feed pages, recommend and following, in a tabbed view pager backed by a child-fragment
 * adapter. Arguments from instantiation set the starting page and a top post id. onCreateView
 * finds the views, then onViewCreated builds the tab delegates, attaches the adapter and tab strip
 * and selects the starting page, falling back to the first page when no user is logged in. The
 * host activity must implement OnMainFragmentCallBack, checked in onAttach; refreshPage and
 * onPageChanged reload or switch tabs, and the main activity's resume and pause hooks drive
 * view-pager and stay-time logging.
 */
package com.ss.android.evvidex.main.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.OnMainFragmentCallBack;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter;
import com.ss.android.evvidex.feed.controller.FollowFragment;
import com.ss.android.evvidex.feed.controller.RecommendFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class HomeFragment extends BackHandledFragment implements IMainActivityFragment {

    /**
     * Argument keys written by instantiation and read in onCreate.
     */
    public static final String KEY_PAGE_INDEX = "pageindex";
    public static final String KEY_TOP_POST_ID = "top_post_id";
    public static final String TAB_NAME_FOLLOWING = "关注";
    public static final String TAB_NAME_RECOMMEND = "推荐";

    private OnMainFragmentCallBack mOnMainFragmentCallBack;
    private FragmentManager mChildFragmentManager;

    private View mFollowingTabView;
    private View mRecommendTabView;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;
    private TabFragmentPagerAdapter mPagerAdapter;

    private ViewPagerLogHelper vpLogHelper;
    /**
     * 0 is recommend and 1 is following, matching the order addFragments adds them.
     */
    private int mPageIndex = 0;
    private String mTopPostId;

    private long resumeTimestamp = 0;

    /**
     * 外部实例化，传递参数
     */
    public static HomeFragment instantiation(String pTopPostId, int pPageIndex, String referer) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("referer", referer);
        args.putInt(KEY_PAGE_INDEX, pPageIndex);
        args.putString(KEY_TOP_POST_ID, pTopPostId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing page index falls back to 0, the recommend page.
        mPageIndex = bundle.getInt(KEY_PAGE_INDEX, 0);
        mTopPostId = bundle.getString(KEY_TOP_POST_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onMainActivityResume() {
        if (vpLogHelper != null) {
            vpLogHelper.onResume();
        }
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onMainActivityPause(@NotNull String enterFrom) {
        if (vpLogHelper != null) {
            vpLogHelper.onPause();
        }
        if (resumeTimestamp != 0) {
            LogFacade.stayPageFragment(this, resumeTimestamp, enterFrom);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the callback interface; any other activity fails
            // here with a ClassCastException naming it.
            mOnMainFragmentCallBack = (OnMainFragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnFragementRefreshListener");
        }
    }

    private void initView(RelativeLayout rootView) {
        // Two separate tab views are inflated from one layout and given their labels; addFragments
        // picks between them by tab name.
        mFollowingTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
        mRecommendTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
        ((TextView) mFollowingTabView.findViewById(R.id.tab_text)).setText(TAB_NAME_FOLLOWING);
        ((TextView) mRecommendTabView.findViewById(R.id.tab_text)).setText(TAB_NAME_RECOMMEND);
        mViewPager = (ViewPager) rootView.findViewById(R.id.image_viewpager);
        // An offscreen limit of 2 keeps both feed pages alive while the other is shown.
        mViewPager.setOffscreenPageLimit(2);
        mTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mChildFragmentManager = getChildFragmentManager();
        // The child fragment manager makes the feed pages children of this fragment; the delegates
        // are set before the adapter is attached to the pager and tab strip.
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(), mChildFragmentManager);
        vpLogHelper = new ViewPagerLogHelper(mPagerAdapter);
        addFragments();
        mViewPager.setAdapter(mPagerAdapter);
        mTabStrip.setViewPager(mViewPager);

        // Logged-out users always start on recommend, even when the arguments asked for following.
        if (!AccountManager.instance().isLogin())
            mPageIndex = 0;
        mViewPager.setCurrentItem(mPageIndex);
    }

    public void refreshPage(String pTopPostId) {
        // Any position other than 0 maps to 1; the fragment at that index reloads with the new top
        // post id only if it is a follow or recommend page.
        mPageIndex = mViewPager.getCurrentItem() == 0 ? 0 : 1;
        Fragment fragment = mPagerAdapter.getFragment(mPageIndex);
        if (fragment instanceof FollowFragment) {
            ((FollowFragment) fragment).reLoad(pTopPostId);
        }
        if (fragment instanceof RecommendFragment) {
            ((RecommendFragment) fragment).reLoad(pTopPostId);
        }
    }

    public void onPageChanged(int currentPosition) {
        // Any value other than 1, such as 2 or -1, selects recommend; the switch is animated.
        mPageIndex = currentPosition == 1 ? 1 : 0;
        mViewPager.setCurrentItem(mPageIndex, true);
    }

    private void addFragments() {
        List<TabFragmentDelegate> delegates = new ArrayList<TabFragmentDelegate>();
        List<String> tabList = new ArrayList<>();
        // This order makes recommend tab 0 and following tab 1.
        tabList.add(TAB_NAME_RECOMMEND);
        tabList.add(TAB_NAME_FOLLOWING);
        TabFragmentDelegate fragmentDelegate;
        Bundle tabArgs;
        for (String tabInfo : tabList) {
            tabArgs = new Bundle();
            // mReferer is inherited, so each feed page gets this fragment's referer.
            tabArgs.putString("referer", mReferer);
            // Following gets position 1; recommend gets position 0 plus the top post id, so only
            // the recommend page receives it.
            if (TextUtils.equals(TAB_NAME_FOLLOWING, tabInfo)) {
                tabArgs.putInt("position", 1);

            } else {
                tabArgs.putInt("position", 0);
                tabArgs.putString(KEY_TOP_POST_ID, mTopPostId);
            }
            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tabInfo, TAB_NAME_FOLLOWING.equals(tabInfo) ? mFollowingTabView : mRecommendTabView);
            fragmentDelegate = new TabFragmentDelegate(tab, TAB_NAME_FOLLOWING.equals(tabInfo) ? FollowFragment.class : RecommendFragment.class, tabArgs);
            delegates.add(fragmentDelegate);
        }
        mPagerAdapter.setFragments(delegates);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so back presses are not consumed here.
        return false;
    }

    @Override
    protected void firstLoad() {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            // Ties the root view's visibility to menu visibility; getView is null before
            // onCreateView.
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the framework Fragment's private mChildFragmentManager field by reflection
            // once detached; a missing field or denied access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
