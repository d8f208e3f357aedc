/*
 * Builds an explore screen that fetches one combined HTTP result and splits it into a banner
 * carousel, a horizontal list of hot events and a tabbed pager of categories, all under a
 * scrolling header. Views are wired in onCreateView and onViewCreated. firstLoad then shows the
 * loading view and calls getExploreData, whose success callback stores each part in a field and
 * posts a message to a main-looper handler. handleMsg then pushes that stored data into the
 * matching view. Click handlers send buttons, banners and events to web pages or activities, and
 * the main activity's resume and pause hooks drive view-pager and stay-time logging.
 */
package com.ss.android.evvidex.main.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.OnClickCallBack;
import com.ss.android.evvidex.common.base.adapter.CycleViewPagerAdapter;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.Banner;
import com.ss.android.evvidex.common.model.bean.Event;
import com.ss.android.evvidex.common.model.bean.Tag;
import com.ss.android.evvidex.common.model.entity.ExploreResult;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.RecycleViewDivider;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.common.view.explore.HeaderUtils;
import com.ss.android.evvidex.common.view.explore.HeaderViewPager;
import com.ss.android.evvidex.common.view.explore.tabs.PagerSlidingTabStrip;
import com.ss.android.evvidex.detail.controller.EventDetailActivity;
import com.ss.android.evvidex.find.controller.PhotoCourseActivity;
import com.ss.android.evvidex.find.controller.VisionChannelActivity;
import com.ss.android.evvidex.find.model.ExploreEventListAdapter;
import com.ss.android.evvidex.find.model.ExplorePagerAdapter;
import com.ss.android.evvidex.main.model.ExploreHttpAgent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;

@Deprecated
@PageName("page_find")
public class ExploreNewFragment extends BaseFragment
        implements WeakHandler.IHandler, View.OnClickListener, OnClickCallBack,
        CycleViewPagerAdapter.OnPagerClickListener, IMainActivityFragment {

    /**
     * Argument key read once in onCreate and handed to the category pager adapter; later values
     * arrive through refreshPage instead.
     */
    public static final String KEY_TOP_POST_ID = "top_post_id";

    /**
     * Bound to the main looper so handleMsg touches views on the UI thread, whatever thread the
     * response callback runs on.
     */
    protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Message codes that tell handleMsg which stored field to push into a view: categories, hot
     * events, or banner images.
     */
    private final int MSG_WHAT_UPDATE_PICBLOG = 1001;
    private final int MSG_WHAT_UPDATE_EVENTS = 1002;
    private final int MSG_WHAT_UPDATE_CYCLEVIEWPAGER = 1003;

    /**
     * Categories from the last response; null until a response carries categories, and indexed by
     * tab position when a page is selected.
     */
    private List<Tag> mCategoryList;
    /**
     * Banners and their image URLs are kept in step, so index i in mUrlList is the image of
     * mBannerList.get(i); onPagerClick relies on that to map a carousel position back to its
     * banner.
     */
    private List<Banner> mBannerList = new ArrayList<>();
    private List<String> mUrlList = new ArrayList();
    /**
     * Replaced wholesale by each response and indexed by list position in
     * mEventOnItemClickListener.
     */
    public List<Event> mHotEvents = new ArrayList<>();
    private CycleViewPager mCycleViewPager;

    private HeaderViewPager mHeaderViewPager;
    private ExplorePagerAdapter mPagerAdapter;

    private RecyclerView mRecyclerView;
    private ExploreEventListAdapter mRecyclerViewAdapter;
    /**
     * Twice one dp in pixels, set in onCreate: 2 px at density 1, 6 px at density 3.
     */
    private float mRecycleDivider;

    private ViewPagerLogHelper vpLogHelper;
    private String mTopPostId;

    /**
     * Time of the last main-activity resume; zero means no resume yet, and onMainActivityPause
     * then skips the stay-time log.
     */
    private long resumeTimestamp = 0;

    /**
     * Runs on the main thread and applies the part of the explore response that the message names;
     * each case reads the field the success callback set just before sending.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_UPDATE_PICBLOG: {
                mPagerAdapter.setmTitles(mCategoryList);
                mHeaderViewPager.setPagerAdapter(mPagerAdapter);
            }
            break;
            case MSG_WHAT_UPDATE_EVENTS:
                mRecyclerViewAdapter.setList(mHotEvents);
                break;
            case MSG_WHAT_UPDATE_CYCLEVIEWPAGER:
                // An empty URL list hides the carousel rather than showing an empty pager;
                // otherwise the click listener is attached after the data source is set, and auto
                // scroll is restarted.
                if (mUrlList.size() > 0) {
                    mCycleViewPager.setVisibility(View.VISIBLE);
                    mCycleViewPager.setDatasource(mUrlList);
                    mCycleViewPager.getPagerAdapter().setOnPagerClickListener(this);
                    mCycleViewPager.resumeScroll();
                } else {
                    mCycleViewPager.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * 外部实例化，传递参数
     */
    public static ExploreNewFragment instantiation(String pTopPostId, int pPageIndex, String referer) {
        // pPageIndex is not put in the arguments; only the referer and the top post id reach
        // onCreate.
        ExploreNewFragment fragment = new ExploreNewFragment();
        Bundle args = new Bundle();
        args.putString("referer", referer);
        args.putString(KEY_TOP_POST_ID, pTopPostId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dip2Px converts one dp for this activity's density before doubling.
        mRecycleDivider = UIUtils.dip2Px(getActivity(), 1F) * 2F;

        Bundle bundle = getArguments();
        mTopPostId = bundle.getString(KEY_TOP_POST_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);

        // The anonymous subclass supplies the tab row: the header pager calls initTabsArea with
        // its container, and this inflates a 48 dp tabs layout and registers both it and its tab
        // strip back with the pager.
        mHeaderViewPager = new HeaderViewPager(getActivity()) {
            @Override
            protected void initTabsArea(LinearLayout container) {
                //implement init TabsArea
                ViewGroup tabsArea = (ViewGroup) LayoutInflater.from(ExploreNewFragment.this.getActivity()).inflate(R.layout.explore_tabs_layout, null);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , HeaderUtils.dp2px(ExploreNewFragment.this.getActivity(), 48));
                container.addView(tabsArea, lp);

                PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) tabsArea.findViewById(R.id.tabs);
                setTabsArea(tabsArea);
                setPagerSlidingTabStrip(pagerSlidingTabStrip);
                //set tab callback
                pagerSlidingTabStrip.setTabOnClickCallBack(new PagerSlidingTabStrip.OnTabClickCallBack() {
                    // Tab clicks do nothing here; tab changes are logged by the page change
                    // listener set in onViewCreated.
                    @Override
                    public void onTabClick(View v, int position) {
                    }
                });
            }
        };

        // The header pager fills the layout's container, and initCustomHeader then gives it the
        // explore header view.
        LinearLayout pagerParent = (LinearLayout) mRootView.findViewById(R.id.container);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pagerParent.addView(mHeaderViewPager, lp);

        initCustomHeader();

        return mRootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_explore;
    }

    /**
     * Called from onCreateView, so the header is in place before onViewCreated looks up views by
     * id.
     */
    private void initCustomHeader() {
        View customLayout = LayoutInflater.from(getActivity()).inflate(R.layout.explore_header_layout, null);
        mHeaderViewPager.addHeaderView(customLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStateView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStateView);
        // Every header button shares onClick, which chooses an action by the view id.
        view.findViewById(R.id.search_tab).setOnClickListener(this);
        view.findViewById(R.id.btn_photo_group).setOnClickListener(this);
        view.findViewById(R.id.btn_photographer).setOnClickListener(this);
        view.findViewById(R.id.btn_photochannel).setOnClickListener(this);
        view.findViewById(R.id.btn_study).setOnClickListener(this);
        view.findViewById(R.id.btn_allevent).setOnClickListener(this);
        view.findViewById(R.id.btn_tabsmore).setOnClickListener(this);
        mCycleViewPager = (CycleViewPager) view.findViewById(R.id.excerpt_cycleViewPager);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCycleViewPager.getLayoutParams();
        // Carousel height is half the screen width, for example 540 px on a 1080 px wide screen.
        lp.height = UIUtils.getScreenWidth(getActivity()) / 2;
        mCycleViewPager.setLayoutParams(lp);
        mCycleViewPager.setInterval(5000);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.explore_recyclerview);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_sezhi1));
        // Starts with a null list; handleMsg fills it when MSG_WHAT_UPDATE_EVENTS arrives.
        mRecyclerViewAdapter = new ExploreEventListAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerViewAdapter.setOnItemClickListener(mEventOnItemClickListener);

        // The adapter is created here but is only attached to the header pager once categories
        // arrive, in handleMsg.
        mPagerAdapter = new ExplorePagerAdapter(getActivity().getSupportFragmentManager());
        mPagerAdapter.setTopPostId(mTopPostId);
        mHeaderViewPager.setTabOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs the selected tab with its category tag id, read from the same list the
                // adapter titles were set from.
                LogFacade.actionFindTab(mCategoryList.get(position).getTag_id(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Built on the category adapter and driven by onMainActivityResume and
        // onMainActivityPause.
        vpLogHelper = new ViewPagerLogHelper(mPagerAdapter);
    }

    @Override
    protected void firstLoad() {
        // The loading view stays up until the request's end or failed callback calls
        // loadingFinished.
        showLoading();
        getExploreData();
    }

    /**
     * Goes back to the first category tab and rebuilds the pages with a new top post id; it uses
     * the pager and adapter, so onViewCreated must have run first.
     */
    public void refreshPage(String pTopPostId) {
        mHeaderViewPager.getViewPager().setCurrentItem(0);
        mPagerAdapter.setTopPostId(pTopPostId);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_photo_group:
                IntentUtils.startWebViewActivity(getActivity(), Urls.TC_PHOTO_GROUP_WEB_URL, "摄影小组", getPageName());
                LogFacade.findPageBtn("image");
                break;
            case R.id.btn_photographer:
                IntentUtils.startHotUsersActivity(getActivity(), "", getPageName());
                LogFacade.findPageBtn("user");
                break;
            case R.id.btn_photochannel:
                // A stored boolean preference chooses a native activity over the web page for the
                // channel and course buttons; it defaults to false, so the web page opens unless
                // it is set.
                if (AppSettingManager.instance().getPreference().getBoolean("app_rn_setting", false)) {
                    startActivity(new Intent(getActivity(), VisionChannelActivity.class));
                } else {
                    IntentUtils.startWebViewActivity(getActivity(), Urls.TC_VISION_WEB_URL, "影像频道", getPageName());
                }
                break;
            case R.id.btn_study:
                if (AppSettingManager.instance().getPreference().getBoolean("app_rn_setting", false)) {
                    startActivity(new Intent(getActivity(), PhotoCourseActivity.class));
                } else {
                    IntentUtils.startWebViewActivity(getActivity(), Urls.TC_COURSE_WEB_URL, "摄影教程", getPageName());
                }
                LogFacade.findPageBtn("course");
                break;
            case R.id.btn_allevent:
                IntentUtils.startWebViewActivity(getActivity(), Urls.TC_EVENT_WEB_URL, "热门活动", getPageName());
                LogFacade.findPageBtn("event");
                break;
            case R.id.btn_tabsmore:
                IntentUtils.startWebViewActivity(getActivity(), Urls.TC_EXPLORE_WEB_URL, "标签", getPageName());
                LogFacade.findPageBtn("tag");
                break;
            case R.id.search_tab: {
                IntentUtils.startSearchActivity(getActivity(), getPageName());
                // The slide transition is applied right after the search activity is started.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
                LogFacade.findPageBtn("search");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPagerClick(int index) {
        // index is a carousel position that maps to this banner because mUrlList was built in
        // mBannerList order; the banner URL is parsed into a reference that decides which page
        // opens.
        Banner banner = mBannerList.get(index);
        ReferenceEntity reference = BridgeUtil.parseWebViewUrl(banner.getUrl());
        BridgeUtil.openPageFromType(getActivity(), this, reference, getPageName());
        LogFacade.clickFindBanners(banner.getUrl(), index + "", getPageName());
    }

    private ExploreEventListAdapter.OnItemClickListener mEventOnItemClickListener = new ExploreEventListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Position -1 opens the full event web page, the same target as the all-events button;
            // any other position indexes mHotEvents.
            if (position == -1) {
                IntentUtils.startWebViewActivity(getActivity(), Urls.TC_EVENT_WEB_URL, "热门活动", getPageName());
                LogFacade.findPageBtn("event");
            } else {
                Event event = mHotEvents.get(position);
                // makeIntent takes no context, so the target class is set on the intent here,
                // using the activity.
                Intent evnetIntent = EventDetailActivity.makeIntent(getPageName(), event.getTag_id(), event.getTag_name());
                evnetIntent.setClass(getActivity(), EventDetailActivity.class);
                startActivity(evnetIntent);
                LogFacade.clickFindEvent(event.getTag_id(), position);
            }
        }
    };

    private void getExploreData() {
        ExploreHttpAgent.getExploreData(new JsonResponseHandler<ExploreResult>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                // The request is tied to this fragment as its page lifecycle.
                return ExploreNewFragment.this;
            }

            @Override
            public void success(@NotNull ExploreResult response) {
                // Without banners the carousel keeps its previous state; with them, the URL list
                // is rebuilt in the same order as mBannerList before the update message is sent.
                if (response.banners != null) {
                    mBannerList = response.banners;
                    mUrlList.clear();
                    for (Banner banner : response.banners) {
                        mUrlList.add(banner.getSrc());
                    }
                    mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_CYCLEVIEWPAGER);
                }
                // Hot events are replaced, and their update is posted, whether or not the response
                // carries any.
                mHotEvents = response.hotEvents;
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_EVENTS);

                // Categories, like banners, only replace the stored list when present, and only
                // then is the pager rebuilt.
                if (response.categories != null) {
                    mCategoryList = response.categories;
                    mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PICBLOG);
                }
            }

            @Override
            protected void errNoFailed(@NotNull ErrNoFailedResult r) {
                // When the server returns an error number, the empty state is shown, with a dialog
                // carrying the returned number and message.
                showNoContent();
                showMessageDialog(r.errNo, r.errMsg);
            }

            @Override
            protected void failed(@NotNull FailedResult r) {
                // On a request failure the loading view is hidden and the error view is shown.
                loadingFinished();
                showError();
            }

            @Override
            public void end() {
                // Hides the loading view once the request ends.
                loadingFinished();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Carousel auto scroll follows the fragment's resume and pause, so it is paused while the
        // fragment is not resumed.
        mCycleViewPager.resumeScroll();
    }

    @Override
    public void onPause() {
        super.onPause();

        mCycleViewPager.pauseScroll();
    }

    @Override
    public void onMainActivityResume() {
        // The helper is null until onViewCreated has built it, so an early resume or pause skips
        // view-pager logging.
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
            // Stay time is measured from resumeTimestamp, set by the last onMainActivityResume.
            LogFacade.stayPageFragment(this, resumeTimestamp, enterFrom);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Ties the root view's visibility to menu visibility, so a fragment the host hides is also
        // hidden; getView is null before onCreateView.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
