/*
 * Hosts two tabs in a ViewPager under a sliding tab strip, one showing ExploreFragment and the
 * other EventFragment, and opens search from a button. On view creation it reads the user's id
 * from shared preferences, styles the strip, installs the pager adapter and builds both tab
 * delegates, each given that id under "siteid". It then requests the user's sites, and a
 * successful response replaces mSiteId with the returned site id. The paging and error callbacks
 * are left empty.
 */
package com.ss.android.evvidex.explore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.networking.page.PageListObserver;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BackHandledFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.SitesEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.mine.PersonPageResquest;
import com.ss.android.evvidex.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.view.fragment.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreEventFragment extends BackHandledFragment implements Refreshable, View.OnClickListener, Response.Listener<SitesEntity>, Response.ErrorListener, PageListObserver {

    /**
     * Argument key read only in onViewCreated's delegate branch; when present it selects that page
     * without the scroll animation instead of mPageIndex.
     */
    public static final String LAST_SELECTED_ITEM_POS = "last_selected_item_pos";
    /**
     * Tab titles; addFragments compares its own literals against these exact strings to choose the
     * view and fragment class, so the two must stay equal.
     */
    public static final String REVIEW_TAB_FIND = "发现";
    public static final String REVIEW_TAB_EVENT = "活动";
    /**
     * Default page when no saved position is given; 0 is the first tab.
     */
    private int                         mPageIndex = 0;
    private TabFragmentPagerAdapter     mPagerAdapter;
    private PagerSlidingTabStrip        mTabStrip;
    private ViewPager                   mViewPager;
    private TextView                    mBtnSearch;
    private Animation                   mSearchViewAnim;
    private View                        mFindTabView, mEventTabView;

    /**
     * Starts from "user_identity" in shared preferences, possibly null, and is overwritten by
     * onResponse. Tab arguments take its value at addFragments time, so a later change does not
     * reach tabs already built.
     */
    public String mSiteId;

    /**
     * Puts referer and position into the arguments bundle, which the fragment keeps across
     * recreation.
     */
    public static ExploreEventFragment instantiation(int position, String referer) {
        ExploreEventFragment fragment = new ExploreEventFragment();
        Bundle args = new Bundle();
        args.putString("referer", referer);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "ExploreEventFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.explore_and_event_fragment;
    }

    private void initView(View view) {
        // Inflated with no parent; addFragments inflates and assigns both views again before
        // building the tabs.
        mFindTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
        mEventTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
        ((TextView)mFindTabView.findViewById(R.id.tab_text)).setText(REVIEW_TAB_FIND);
        ((TextView)mEventTabView.findViewById(R.id.tab_text)).setText(REVIEW_TAB_EVENT);
        mViewPager = (ViewPager) view.findViewById(R.id.image_viewpager);
        // With only two tabs, a limit of 2 keeps both pages alive, so switching tabs does not
        // rebuild the other tab's web view.
        mViewPager.setOffscreenPageLimit(2);

        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.explore_tabs);

        mBtnSearch = (TextView) view.findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
        // When the key is absent, mSiteId is null, and that null goes into the tab arguments and
        // into the URL built by refresh.
        mSiteId = sp.getString("user_identity", null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.tab_item_height));
        param.leftMargin = getResources().getDimensionPixelSize(R.dimen.mine_tab_margin);
        mTabStrip.setTabLayoutParams(param);
        mTabStrip.setTabGravity(1);
        mTabStrip.updateIndicatorColor(getResources().getColor(R.color.huangse_1));
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        List<TabFragmentDelegate> fragmentDelegates = getTabFragmentDelegates();
        mViewPager.setAdapter(mPagerAdapter);
        // getTabFragmentDelegates returns an empty list here, so this branch is skipped and the
        // tabs come only from addFragments. Even when a subclass returns delegates, addFragments
        // still runs afterwards and sets its own list.
        if (fragmentDelegates != null && !fragmentDelegates.isEmpty()) {
            mPagerAdapter.setFragments(fragmentDelegates);
            mPagerAdapter.notifyDataSetChanged();
            if (getArguments() != null && getArguments().containsKey(LAST_SELECTED_ITEM_POS)) {
                // Passing false jumps straight to the saved page without the scroll animation.
                mViewPager.setCurrentItem(getArguments().getInt(LAST_SELECTED_ITEM_POS), false);
            } else {
                mViewPager.setCurrentItem(mPageIndex);
            }
        }
        // The strip is bound before the tabs exist, which is why addFragments ends by telling the
        // strip to rebuild its tabs.
        mTabStrip.setViewPager(mViewPager);
        addFragments();
        mSearchViewAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.search_edittext_translate);
        // With fill-after off, the animated view goes back to its starting state when the
        // animation ends.
        mSearchViewAnim.setFillAfter(false);
        fristLoad();
    }

    public List<TabFragmentDelegate> getTabFragmentDelegates() {
        return Collections.emptyList();
    }

    /**
     * Builds one delegate per label, in order. The label equal to REVIEW_TAB_FIND gets
     * mFindTabView and ExploreFragment, and any other label gets mEventTabView and EventFragment.
     * Each tab gets its own Bundle holding the current mSiteId under "siteid".
     */
    private void addFragments(){
        List<TabFragmentDelegate> delegates = new ArrayList<TabFragmentDelegate>();
        List<String> tabList = new ArrayList<String>();
        tabList.add("发现");
        tabList.add("活动");
        for (String tabInfo : tabList) {
            Bundle tabArgs = new Bundle();
            tabArgs.putString("siteid",mSiteId);
            if (REVIEW_TAB_FIND.equals(tabInfo)) {
                mFindTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
                ((TextView)mFindTabView.findViewById(R.id.tab_text)).setText(REVIEW_TAB_FIND);
            } else {
                mEventTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
                ((TextView)mEventTabView.findViewById(R.id.tab_text)).setText(REVIEW_TAB_EVENT);
            }
            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tabInfo, REVIEW_TAB_FIND.equals(tabInfo) ? mFindTabView : mEventTabView);
            TabFragmentDelegate delegate = new TabFragmentDelegate(tab, REVIEW_TAB_FIND.equals(tabInfo) ? ExploreFragment.class : EventFragment.class, tabArgs);
            delegates.add(delegate);
        }

        // Replaces whatever list the adapter held with these two delegates.
        mPagerAdapter.setFragments(delegates);

        mTabStrip.notifyDataSetChanged();
    }

    @Override
    protected void fristLoad() {
        // The request is sent before the loading view is shown; Volley delivers its response
        // asynchronously, so onResponse runs after showLoading.
        refresh();
        showLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_search:
                IntentUtils.startSearchActivity(getActivity(), PAGE_TAG);
                // Called right after starting the activity, so these animations apply to that
                // transition.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        Map<String, String> params = new HashMap<String, String>();
        // mSiteId fills the format argument of the URL, and the params map is sent empty.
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
        // A null site leaves mSiteId unchanged, and a new id only affects later refresh calls, not
        // the tabs already built.
        if (site != null) {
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
        // Ties the root view to menu visibility: VISIBLE when true, GONE when false. It is skipped
        // while the fragment has no view.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
