/*
 * Hosts the message page as a ViewPager with a tab strip. Its only tab is "消息", backed by
 * MessageDynamicFragment. instantiation packs referer, page_type and in_main into the arguments.
 * onCreate resolves the page type, and initializeView wires the adapter and tab strip, adds the
 * tab and selects a page from that type. refresh fetches the user's site and replaces mSiteId. A
 * red-dot LiveData observer hides the badge on the first tab. Referers are forwarded to
 * ViewPagerLogHelper and to child fragments, and the helper is resumed and paused with the main
 * activity.
 */
package com.ss.android.evvidex.dynamic.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AccountRedDotInfo;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.entity.SitesEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.mine.model.UserHttpAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;

/**
 * 消息页面
 */
@PageName("page_message")
public class ReviewFragment extends BaseFragment implements Refreshable, IMainActivityFragment {

    private ImageView ivBack;
    private PagerSlidingTabStrip mTabStrip;
    public final String REVIEW_TAB_NEWS = "消息";
    public static final String PAGE_TYPE_NEWS = "news";
    public static final String PAGE_TYPE_COMPETITION_MESSAGE = "competition_message";
    /**
     * Starts as the account user id in initializeView and is replaced by the site id when refresh
     * succeeds.
     */
    public String mSiteId;
    private TabFragmentPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private String mPageType = PAGE_TYPE_NEWS;
    private boolean mInMain = false;
    private ViewPagerLogHelper vpLogHelper;
    private long resumeTimestamp;

    @Override
    public void onMainActivityResume(@NotNull String fromName) {
        if (vpLogHelper != null)
            vpLogHelper.onResume();
        // Marks the moment the page became visible inside the main activity.
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onMainActivityPause(@NotNull String fromName) {
        if (vpLogHelper != null)
            vpLogHelper.onPause();
        if (resumeTimestamp == 0L) {
        }
    }

    @Override
    public void updateRefer(String referer) {
        super.updateRefer(referer);
        if (!TextUtils.isEmpty(referer)) {
            // Only a non-empty referer is propagated. Children receive it only once the view
            // exists, and only those already added to the child fragment manager.
            ignoreReferOnCreate = true;
            if (vpLogHelper != null)
                vpLogHelper.setCEnterFrom(referer);
            if (isViewCreated()) {
                List<Fragment> fragmentList = getChildFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).updateRefer(referer);
                    }
                }
            }
        }
    }


    public static ReviewFragment instantiation(String pageType, String refer, boolean inMain) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putString("referer", refer);
        args.putString("page_type", pageType);
        args.putBoolean("in_main", inMain);
        fragment.setArguments(args);
        return fragment;
    }

    public static ReviewFragment instantiation(String pageType, String refer) {
        return instantiation(pageType, refer, false);
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {
        super.parseArguments(savedInstanceState);
        if (savedInstanceState != null) {
            // mInMain is read only from the bundle passed here. It stays false when that bundle is
            // null or has no "in_main" entry.
            mInMain = savedInstanceState.getBoolean("in_main", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns the default both when the key is absent and when it maps to
        // null, so only an explicit empty string reaches the else branch. getArguments must be
        // non-null, which instantiation guarantees.
        String type = getArguments().getString("page_type", PAGE_TYPE_NEWS);
        if (type != null && !type.isEmpty()) {
            mPageType = type;
        } else {
            mPageType = "";
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_review;
    }

    @Override
    public void initializeView(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.initializeView(rootView, savedInstanceState);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        // Inside the main activity the back arrow is hidden and a placeholder bar is shown
        // instead.
        if (mInMain) {
            ivBack.setVisibility(View.GONE);
            rootView.findViewById(R.id.fragment_review_i_fake_bar).setVisibility(View.VISIBLE);
        }
        mViewPager = (ViewPager) rootView.findViewById(R.id.image_viewpager);
        mTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mSiteId = AccountManager.instance().getUserId();
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        vpLogHelper = new ViewPagerLogHelper(mPagerAdapter);
        List<TabFragmentDelegate> delegates = getTabFragmentDelegates();
        mViewPager.setAdapter(mPagerAdapter);
        // getTabFragmentDelegates returns an empty list here, so this branch is skipped and
        // addFragments supplies the tab below.
        if (delegates == null || delegates.isEmpty()) {

        } else {
            mPagerAdapter.setFragments(delegates);
            mPagerAdapter.notifyDataSetChanged();
        }
        // The strip is bound before addFragments, which is why addFragments calls
        // notifyDataSetChanged on it to rebuild the tabs.
        mTabStrip.setViewPager(mViewPager);

        addFragments();

        // An empty type is normalised to news before a page is selected.
        if (!TextUtils.isEmpty(mPageType)) {
            mViewPager.setCurrentItem(getPageType());
        } else {
            mPageType = PAGE_TYPE_NEWS;
            mViewPager.setCurrentItem(getPageType());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The adapter is null until initializeView runs, so a visibility change before that
            // refreshes nothing.
            if (mPagerAdapter != null) {
                Fragment currentFragment = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
                if (currentFragment != null && currentFragment instanceof MessageDynamicFragment) {
                    MessageDynamicFragment myFragment = (MessageDynamicFragment) currentFragment;
                    myFragment.refresh();
                }
            }
        }
    }

    @Override
    public void addObservers() {
        AccountRedDotInfo.getLiveInstance().observe(this, new Observer<AccountRedDotInfo>() {
            @Override
            public void onChanged(@Nullable AccountRedDotInfo info) {
                // Any non-null value hides the badge on the first tab, whatever its contents. The
                // observer is tied to this fragment's lifecycle.
                if (info != null) {
                    View tabVg = mTabStrip.getTabsContainer().getChildAt(0);
                    TextView msg = (TextView) tabVg.findViewById(R.id.tab_message_state);
                    msg.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public List<TabFragmentDelegate> getTabFragmentDelegates() {
        return Collections.emptyList();
    }

    private void addFragments() {
        List<TabFragmentDelegate> tabFragmentDelegates = new ArrayList<TabFragmentDelegate>();
        TabFragmentDelegate normalTabFragment = createDelegate(REVIEW_TAB_NEWS,
                MessageDynamicFragment.class);
        // createDelegate returns null when the fragment is detached from its activity, which
        // leaves the adapter with no tabs.
        if (normalTabFragment != null)
            tabFragmentDelegates.add(normalTabFragment);
        // Replaces whatever fragments initializeView set earlier.
        mPagerAdapter.setFragments(tabFragmentDelegates);
        mTabStrip.notifyDataSetChanged();
    }

    private TabFragmentDelegate createDelegate(String tag,
            Class<? extends BaseFragment> fragmentClass) {
        if (getActivity() == null)
            return null;

        Bundle args = new Bundle();
        // The arguments copy the referer and site id as they are at this moment. A later change to
        // mSiteId made by refresh does not reach the child.
        args.putString("referer", mReferer);
        args.putString("siteid", mSiteId);
        // The tab view is inflated without a parent. The tab strip attaches it later.
        View mView = getActivity().getLayoutInflater().inflate(R.layout.tab_coner_view, null);
        TextView conerTv = (TextView) mView.findViewById(R.id.tab_text);
        View mTitleState = mView.findViewById(R.id.tab_message_state);
        mTitleState.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_message_corner));
        conerTv.setText(tag);
        PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tag, mView);
        return new TabFragmentDelegate(tab, fragmentClass, args);
    }

    @Override
    public void firstLoad() {
        refresh();
        showLoading();
        mDialogFactory.showPushHitDialog(getPageName(), getString(R.string.push_text_5));
    }

    @Override
    public void refresh() {

        UserHttpAgent.getUserSitesData(mSiteId, new JsonResponseHandler<SitesEntity>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                // Ties the request to this fragment's PageLifecycle.
                return ReviewFragment.this;
            }

            @Override
            public void success(@NotNull SitesEntity entity) {
                if (entity.site != null) {
                    // mSiteId is replaced only when the response carries a site.
                    mSiteId = entity.site.site_id;
                }
            }
        });
    }

    private int getPageType() {
        // News maps to index 1 and any other type to index 0. With the single tab added here,
        // ViewPager clamps index 1 to 0.
        if (TextUtils.equals(mPageType, PAGE_TYPE_NEWS)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (getView() != null) {
            // Hides the whole root view while the menu is invisible. Before the view is created,
            // getView is null and nothing changes.
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
