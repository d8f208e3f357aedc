package com.ss.android.evvidex.review;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.networking.page.PageListObserver;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.SitesEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.mine.PersonPageResquest;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.view.fragment.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewFragment extends BaseFragment
        implements Refreshable,
        Response.Listener<SitesEntity>,
        Response.ErrorListener
        , PageListObserver {

    public static final String REVIEW_TAB_NEWS = "动态";
    public static final String REVIEW_TAB_COMMENT = "评论";
    public static final String LAST_SELECTED_ITEM_POS = "last_selected_item_pos";

    private View mNewsTabView;
    private View mCommentTabView;

    OnFragementRefreshListener mFragementRefreshListener;

    private boolean isFristLoad = true;
    private int mPageIndex = 0;
    public String mSiteId;

    public static ReviewFragment instantiation(int position, String pageTag) {
        ReviewFragment reviewFragment = new ReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("referer", pageTag);
        bundle.putInt("position", position);
        reviewFragment.setArguments(bundle);
        return reviewFragment;
    }

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.review_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFragementRefreshListener = (OnFragementRefreshListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnFragementRefreshListener");
        }
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.image_viewpager);
        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSiteId = SharedPrefHelper.getInstance().getSp().getString("user_identity", null);
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager());

        List<TabFragmentDelegate> delegate = getTabFragmentDelegates();

        mViewPager.setAdapter(mPagerAdapter);
        if (delegate != null && !delegate.isEmpty()) {
            mPagerAdapter.setFragments(delegate);
            mPagerAdapter.notifyDataSetChanged();
            if (getArguments() != null && getArguments().containsKey(LAST_SELECTED_ITEM_POS)) {
                mViewPager.setCurrentItem(getArguments().getInt(LAST_SELECTED_ITEM_POS), false);
            } else {
                mViewPager.setCurrentItem(mPageIndex);
            }
        }
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(mOnPageChangeListener);
        addFragments();

        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.tab_item_height));
        tabLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.mine_tab_margin);
        mTabStrip.setTabLayoutParams(tabLayoutParams);

        mTabStrip.setTabGravity(1);
        mTabStrip.updateIndicatorColor(getResources().getColor(R.color.huangse_1));

        mViewPager.setOffscreenPageLimit(2);

        if (AppUtil.getNewsMessageCount() > 0) {
            isFristLoad = false;
            mViewPager.setCurrentItem(mPageIndex);
        } else if (AppUtil.getCommentMessageCount() > 0) {
            isFristLoad = true;
            mViewPager.setCurrentItem(1);
        } else {
            isFristLoad = false;
            mViewPager.setVisibility(View.VISIBLE);
        }

        mNewsTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
        mCommentTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);

        TextView newTextView = (TextView) mNewsTabView.findViewById(R.id.tab_text);
        newTextView.setText(REVIEW_TAB_NEWS);
        TextView commentTextView = (TextView) mCommentTabView.findViewById(R.id.tab_text);
        commentTextView.setText(REVIEW_TAB_COMMENT);
        fristLoad();
    }

    private TabFragmentPagerAdapter mPagerAdapter;

    public List<TabFragmentDelegate> getTabFragmentDelegates() {
        return Collections.emptyList();
    }

    private void addFragments() {

        List<TabFragmentDelegate> fragmentDelegates = new ArrayList<TabFragmentDelegate>();
        List<String> tabs = new ArrayList<String>();
        tabs.add(REVIEW_TAB_NEWS);
        tabs.add(REVIEW_TAB_COMMENT);
        for (String tabName : tabs) {
            Bundle arguments = new Bundle();
            arguments.putString("siteid", mSiteId);
            if (REVIEW_TAB_NEWS.equals(tabName)) {
                mNewsTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
                TextView textView = (TextView) mNewsTabView.findViewById(R.id.tab_text);
                textView.setText(REVIEW_TAB_NEWS);
                if (AppUtil.getNewsMessageCount() > 0) {
                    TextView cornerView = (TextView)
                            mNewsTabView.findViewById(R.id.tab_message_state);
                    cornerView.setText(String.valueOf(AppUtil.getNewsMessageCount()));
                    cornerView.setVisibility(View.VISIBLE);
                }
            } else {
                mCommentTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
                TextView textView = (TextView) mCommentTabView.findViewById(R.id.tab_text);
                textView.setText(REVIEW_TAB_COMMENT);
                if (AppUtil.getCommentMessageCount() > 0) {
                    TextView cornerView = (TextView)
                            mCommentTabView.findViewById(R.id.tab_message_state);
                    cornerView.setText(String.valueOf(AppUtil.getCommentMessageCount()));
                    cornerView.setVisibility(View.VISIBLE);
                }
            }

            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tabName,
                    REVIEW_TAB_NEWS.equals(tabName) ? mNewsTabView : mCommentTabView);
            TabFragmentDelegate delegate = new TabFragmentDelegate(tab,
                    REVIEW_TAB_NEWS.equals(tabName) ? NewsFragment.class : CommentSelfFragment.class, arguments);
            fragmentDelegates.add(delegate);
        }
        mPagerAdapter.setFragments(fragmentDelegates);
        mTabStrip.notifyDataSetChanged();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        private int mCurrentPos;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d("ForumTabFragment", "onPageSelected");
            mCurrentPos = position;
            if (!isFristLoad) {
                if (position == 0) {
                    hideMessageView(1);
                } else {
                    hideMessageView(0);
                }
            }
            isFristLoad = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void hideMessageView(int position) {
        View mesView = mTabStrip.getTabsContainer().getChildAt(position);
        mesView.findViewById(R.id.tab_message_state).setVisibility(View.INVISIBLE);
        mesView.invalidate();
        if (position == 0) {
            AppUtil.clearNewsMessageCount();
        } else {
            AppUtil.clearCommentMessageCount();
        }
        if (AppUtil.getNewsMessageCount() + AppUtil.getCommentMessageCount() <= 0) {
            mFragementRefreshListener.onFragementRefresed(3);
        }
    }

    public interface OnFragementRefreshListener {
        public void onFragementRefresed(int position);
    }

    @Override
    protected void fristLoad() {
        refresh();
        showLoading();
    }


    @Override
    public void refresh() {
        Map<String, String> params = new HashMap<String, String>();
        String url = String.format(Urls.TC_USER_GET_SITES, mSiteId);
        PersonPageResquest request = new PersonPageResquest(url, params, this, this);
        request.submit();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(SitesEntity response) {
        SiteEntity site = response.site;
        if (null != site) {
            mSiteId = site.site_id;
        }
    }

    @Override
    public void onStartLoading(boolean firstPage, boolean isCache) {

    }

    @Override
    public void onFinishLoading(boolean firstPage, boolean isCache) {

    }

    @Override
    public void onError(boolean firstPage, VolleyError error) {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
