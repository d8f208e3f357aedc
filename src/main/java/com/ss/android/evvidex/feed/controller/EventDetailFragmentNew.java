/*
 * Shows one event: a collapsible header above a tabbed pager of post lists, built from the event
 * model passed in the arguments. The header carries the cover image, title, post count, remaining
 * days, a shortened description and at most one custom link tab. onCreate reads the model,
 * onCreateView binds the views, and onViewCreated fills the header and builds the tabs. A
 * global-layout listener sizes the ScrollDownLayout from the measured header height, and its
 * progress callback fades and shifts the header. Page selection and onStop write start and stay
 * page logs for this page and for the visible child tab.
 */
package com.ss.android.evvidex.feed.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.nineoldandroids.view.ViewHelper;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.applog.analytics.MobclickHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LinearGradientUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.BorderTextView;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.ScrollDownLayout;
import com.ss.android.evvidex.common.view.ViewPagerFixed;
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter;
import com.ss.android.evvidex.feed.model.EventInfoModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import widget.RoundCornerButton;

@PageName("page_event_details")
public class EventDetailFragmentNew extends BackHandledFragment implements View.OnClickListener {

    /**
     * These titles are both the visible tab labels and the keys that addFragments matches with
     * equals, so editing one text changes which fragment that tab gets.
     */
    public static final String TAB_VOTE_TITLE = " 投票";
    public static final String TAB_LATEST_TITLE = "最新";
    public static final String TAB_HOT_TITLE = "最热";

    private View mHeaderContainer;
    private ImageView mTopImage;
    private RoundCornerButton mBtnEnter;
    private View mTitelHeaderLayout;
    private TextView mHeaderTitle;
    private TextView mPostCount;
    private TextView mRemainingDays;
    private PagerSlidingTabStrip mPagerTabView;
    private TextView mEventDesc;
    private ViewPagerFixed mViewPager;
    private ScrollDownLayout mScrollContainer;
    private TextView mTitlebarTitle;
    private View mTitlebarOpen;
    private View mTitlebarClose;
    private View mBaseLine;
    private EventInfoModel mEventInfo;
    private String mEventId;
    private String mEventName;
    private TabFragmentPagerAdapter mPagerAdapter;
    private Bundle mBundle;
    /**
     * Screen x and y of the header title, written by mOnGlobalLayoutListener each time the header
     * height changes.
     */
    private int[] mHeaderNameLoc = new int[2];
    /**
     * Screen x and y of the title bar title, rewritten on every layout pass by the listener added
     * in onViewCreated.
     */
    private int[] mTitleBarNameLoc = new int[2];
    /**
     * Blends between the two colours given in onCreate; updateHeaderAnimation uses it to pick the
     * title bar text colour from scroll progress.
     */
    private LinearGradientUtil mLinearGradientUtil;
    private LinearLayout llCustomTabLayout;


    /**
     * Stores the referer under "referer" and the serialized model under "event_info"; onCreate
     * reads the model back from "event_info".
     */
    public static EventDetailFragmentNew newInstance(String refer, EventInfoModel mEventInfo) {
        EventDetailFragmentNew mEventDetailFragment = new EventDetailFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("referer", refer);
        bundle.putSerializable("event_info", mEventInfo);
        mEventDetailFragment.setArguments(bundle);
        return mEventDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is kept because addFragments later adds keys to it and clones it
        // for each tab.
        mBundle = getArguments();
        if (mBundle == null) {
            getActivity().finish();
        } else {
            mEventInfo = (EventInfoModel) mBundle.getSerializable("event_info");
            mEventId = mEventInfo.tagId;
            mEventName = mEventInfo.tagName;
        }

        // Finishing is requested when the model has neither an id nor a name, since the tabs and
        // logs are keyed on them.
        if (TextUtils.isEmpty(mEventId) && TextUtils.isEmpty(mEventName)) {
            getActivity().finish();
        }
        // The gradient runs from opaque white to opaque black.
        mLinearGradientUtil = new LinearGradientUtil(Color.argb(0xff, 0xff, 0xff, 0xff),
                Color.argb(0xff, 0, 0, 0));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page start with the event id on every resume, not just the first.
        LogFacade.startPage(new Date(), mEventId, getPageName(), getPageRefer());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.event_detail_fragment_1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the root view returned by the base class to be a RelativeLayout.
        RelativeLayout contentView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        View mLoadStatelView = contentView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);

        mTitlebarTitle = (TextView) contentView.findViewById(R.id.evnet_titlebar_title);
        mTitlebarClose = contentView.findViewById(R.id.event_titlebar_close);
        // There are two back/share pairs, one in the expanded title bar and one in the collapsed
        // bar; updateHeaderAnimation fades the groups against each other, and onClick treats each
        // pair the same.
        contentView.findViewById(R.id.titlebar_share).setOnClickListener(this);
        contentView.findViewById(R.id.titlebar_back).setOnClickListener(this);
        mTitlebarOpen = contentView.findViewById(R.id.event_titlebar_open);
        contentView.findViewById(R.id.titlebar_whiteshare).setOnClickListener(this);
        contentView.findViewById(R.id.titlebar_whiteback).setOnClickListener(this);
        mHeaderContainer = contentView.findViewById(R.id.header_layout);
        mTopImage = (ImageView) contentView.findViewById(R.id.header_top_imagview);
        mBaseLine = contentView.findViewById(R.id.base_line);
        mBtnEnter = (RoundCornerButton) contentView.findViewById(R.id.event_enter);
        mBtnEnter.setOnClickListener(this);
        mScrollContainer = (ScrollDownLayout) contentView.findViewById(R.id.scroll_container);
        mTitelHeaderLayout = contentView.findViewById(R.id.event_title_header);
        mHeaderTitle = (TextView) contentView.findViewById(R.id.header_evnet_title);
        mPostCount = (TextView) contentView.findViewById(R.id.header_evnet_count);
        mRemainingDays = (TextView) contentView.findViewById(R.id.header_evnet_time);
        mEventDesc = (TextView) contentView.findViewById(R.id.event_desc);
        mEventDesc.setOnClickListener(this);
        llCustomTabLayout = (LinearLayout) contentView.findViewById(R.id.event_custom_tab_layout);
        mPagerTabView = (PagerSlidingTabStrip) contentView.findViewById(R.id.pager_tab);
        mViewPager = (ViewPagerFixed) contentView.findViewById(R.id.view_pager);

        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is filled before the first layout, so the height measured by
        // mOnGlobalLayoutListener includes the description and custom tab.
        updateHeaderView(mEventInfo);
        mTitlebarTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTitlebarTitle.getLocationOnScreen(mTitleBarNameLoc);
            }
        });
        // The scroll offsets depend on the real header height, which is known only after layout.
        mHeaderContainer.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mScrollContainer.setEnable(true);

        // The child fragment manager makes the tab fragments nested in this one; onDetach later
        // clears that manager.
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager());

        ScrollDownLayout.OnScrollChangedListener onScrollChangedListener = new ScrollDownLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float currentProgress) {
                updateHeaderAnimation(currentProgress);
            }

            @Override
            public void onScrollFinished(ScrollDownLayout.Status currentStatus) {

            }
        };
        mScrollContainer.setOnScrollChangedListener(onScrollChangedListener);
        // addFragments needs the adapter created above and may set the offscreen limit. The tab
        // strip is bound only after the adapter is set, so it can read the tab titles.
        addFragments();
        mViewPager.setAdapter(mPagerAdapter);
        mPagerTabView.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

    }

    @Override
    protected void firstLoad() {


    }


    /**
     * The vote tab comes first only when the model has a vote. That gives pages 0, 1 and 2 as
     * vote, latest and hot, or pages 0 and 1 as latest and hot without a vote. The limit of 3
     * keeps all three vote-mode pages alive; without a vote the pager keeps its default.
     */
    private void addFragments() {
        boolean voteOpen = mEventInfo.vote != null;
        // These keys are written into the shared arguments bundle, so every clone below carries
        // them along with the referer and the event model.
        mBundle.putString("eventId", mEventInfo.tagId);
        mBundle.putString("event_name", mEventInfo.tagName);
        List<TabFragmentDelegate> delegates = new ArrayList<>();
        List<String> tabList = new ArrayList<String>();

        if (voteOpen) {
            mViewPager.setOffscreenPageLimit(3);
            tabList.add(TAB_VOTE_TITLE);
        }
        tabList.add(TAB_LATEST_TITLE);
        tabList.add(TAB_HOT_TITLE);

        for (String tabInfo : tabList) {
            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tabInfo, tabInfo);
            TabFragmentDelegate delegate;

            // Each title matches exactly one branch. Each branch clones the bundle so the key it
            // adds ("event_url" or "order_type") stays out of the other tabs.
            if (TAB_VOTE_TITLE.equals(tabInfo) && voteOpen) {
                Bundle bundle = (Bundle) mBundle.clone();
                bundle.putString("event_url", mEventInfo.url);
                delegate = new TabFragmentDelegate(tab, EventVoteFragment.class, bundle);
                delegates.add(delegate);
            }
            if (TAB_LATEST_TITLE.equals(tabInfo)) {
                Bundle bundle = (Bundle) mBundle.clone();
                // Latest and hot use the same fragment class and differ only in this order_type
                // value, "new" here and "weekly" below.
                bundle.putString("order_type", "new");
                delegate = new TabFragmentDelegate(tab, EventListFragment.class, bundle);
                delegates.add(delegate);
            }
            if (TAB_HOT_TITLE.equals(tabInfo)) {
                Bundle bundle = (Bundle) mBundle.clone();
                bundle.putString("order_type", "weekly");
                delegate = new TabFragmentDelegate(tab, EventListFragment.class, bundle);
                delegates.add(delegate);
            }

        }
        mPagerAdapter.setFragments(delegates);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
            case R.id.titlebar_whiteback:
                onBackPressed();
                break;
            case R.id.event_enter:
                // A guest is sent to login first. A logged-in user goes to the album picker with
                // the event id and name, and only that path records EVENT_EVENTPAGE_002. Both
                // paths slide the next screen in from the bottom.
                if (!AccountManager.instance().isLogin()) {
                    IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), null);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {
                    PhotoSelectedPram ps = new PhotoSelectedPram();
                    ps.eventId = mEventInfo.tagId;
                    ps.eventName = mEventInfo.tagName;
                    IntentUtils.startAlbumAndHistoryBlogActivity(getActivity(), ps, getPageName());
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    sendEventRecord(MobclickHelper.EVENT_EVENTPAGE_002);
                }
                break;
            case R.id.titlebar_share:
            case R.id.titlebar_whiteshare:
                // The share payload is built when a share item is tapped, from the current model.
                mDialogFactory.showShareCommDialog(new ShareDialogFragment.ShareDialogListener() {

                    @Override
                    public void onShareItemClick(ShareDataInfo shareDataInfo) {
                        ShareUtils.shareData(shareDataInfo.shareBtnType, initShareData());
                        sendEventRecord(MobclickHelper.EVENT_EVENTPAGE_003);
                    }
                });
                break;
            case R.id.event_desc:
                // Tapping the shortened description opens the model's appUrl in a web dialog.
                mDialogFactory.showWebViewDialog(mEventInfo.appUrl);
                break;
        }
    }

    /**
     * Also overwrites mEventId and mEventName from the model it receives.
     */
    private void updateHeaderView(EventInfoModel pEventModel) {

        mEventId = pEventModel.tagId;
        // Only the first image is shown as the cover.
        if (pEventModel.images != null && !pEventModel.images.isEmpty()) {
            String imags = pEventModel.images.get(0);
            ImageLoaderUtils.displayImage(imags, mTopImage);
        }
        mEventName = pEventModel.tagName;
        mHeaderTitle.setText(pEventModel.title);
        mTitlebarTitle.setText(pEventModel.title);

        // The remaining-days text is built every time but is shown only for events that are not
        // closed.
        String timeStr = EvviDexApplication.getInst().getString(R.string.event_detail_time,
                String.valueOf(pEventModel.remainingDays));
        // A closed event shows a fixed "ended" label, hides the enter button and collapses the
        // base line to zero height.
        if (TextUtils.equals("closed", pEventModel.status)) {
            mRemainingDays.setText("已结束");
            mBtnEnter.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBaseLine.getLayoutParams();
            lp.height = 0;
            mBaseLine.setLayoutParams(lp);
        } else {
            mRemainingDays.setText(timeStr);
        }

        String postCountStr = EvviDexApplication.getInst().getString(R.string.event_detail_count, pEventModel.posts);
        mPostCount.setText("· " + postCountStr);
        // Topic events hide the remaining-days view whatever their status.
        if (TextUtils.equals("topic", pEventModel.eventType)) {
            mRemainingDays.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pEventModel.description)) {
            // The usable width is the screen width less 30dp. AppData returns how many characters
            // of the description it finds fit that width.
            int textViewWidth = (int) (UIUtils.getScreenWidth(getContext()) - UIUtils.dip2Px(getActivity(), 30));
            int showStrLeagth = AppData.inst().getStringFrorWidth(mEventDesc, pEventModel.description, textViewWidth);
            String showStr = pEventModel.description;
            // When the text is longer than what fits, room is made for the suffix. If the cut ends
            // in a newline, one character is dropped, removing that newline; otherwise four are
            // dropped. Example: 50 characters with 40 fitting, no trailing newline, gives 36
            // characters plus "...更多", 41 in all.
            if (pEventModel.description.length() > showStrLeagth) {
                if (pEventModel.description.substring(0, showStrLeagth).endsWith("\n")) {
                    showStrLeagth = showStrLeagth - 1;
                } else {
                    showStrLeagth = showStrLeagth - 4;
                }
                showStr = pEventModel.description.substring(0, showStrLeagth);
            }
            // The suffix is added even when the whole description fits.
            showStr = showStr + "...更多";
            SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
            // Colours only the last two characters, the "更多" label, so it reads as a link.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.huangse_1)), showStr.length() - 2, showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEventDesc.setText(builder);
        }

        // The container is shown whenever the list exists, even an empty one, and it is cleared
        // first so repeated calls do not stack tabs.
        if (pEventModel.customTabs != null) {
            llCustomTabLayout.setVisibility(View.VISIBLE);
            llCustomTabLayout.removeAllViews();
            int size = pEventModel.customTabs.size();
            // 目前就1个，所以简单处理
            for (int i = 0; i < 1 && size > 0; i++) {
                final EventInfoModel.CustomTab tabModel = pEventModel.customTabs.get(i);
                BorderTextView tabView = (BorderTextView) LayoutInflater.from(EvviDexAppContext.getInstance().getContext())
                        .inflate(R.layout.event_detail_header_custom_tab, llCustomTabLayout, false);
                tabView.setText(tabModel.title);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab's link_url is parsed into a page reference and opened through
                        // the bridge with this page as the source.
                        ReferenceEntity reference = BridgeUtil.parseWebViewUrl(tabModel.link_url);
                        BridgeUtil.openPageFromType(getActivity(), EventDetailFragmentNew.this, reference, getPageName());
                    }
                });
                // The bottom border is dropped only when the shown tab is also the last in the
                // list; with three tabs in the list, tab 0 keeps it.
                if (i == size - 1) {
                    tabView.setBorderBottom(false);
                }
                llCustomTabLayout.addView(tabView);
            }
        }
    }


    /**
     * Called at share time; it reads ownerSite.name, so the model needs a non-null ownerSite. Only
     * the first image, if any, becomes the remote image.
     */
    private ShareInfoBean initShareData() {
        ShareInfoBean info = new ShareInfoBean();
        info.setReferer(mReferer);
        info.dataType = "event";
        info.evnet_id = mEventId;
        info.setPosition(getPageName());
        info.setType("common");
        info.setTag_id(mEventInfo.tagId);
        info.setUsrName(mEventInfo.ownerSite.name);
        info.setTitle(mEventInfo.title);
        info.setContent(getString(R.string.share_event_text, mEventInfo.title));
        info.setTitle(mEventInfo.title);
        info.setTargetUrl(mEventInfo.url);
        ArrayList<String> images = mEventInfo.images;
        if (images != null && images.size() > 0) {
            info.setmRemoteImg(images.get(0));
        }
        return info;
    }

    /**
     * Page 0 is the vote tab only when the model has a vote, which is why the null checks guard
     * the logging. Every selection records its position for onStop.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:

                    if (mEventInfo == null || mEventInfo.vote == null) {
                        break;
                    }
                    BaseFragment baseFragment;
                    Fragment fragment = mPagerAdapter.getFragment(position);
                    if (fragment != null && fragment instanceof BaseFragment) {
                        baseFragment = (BaseFragment) fragment;
                        // The child's start time is reset so its start log is stamped with the
                        // moment it became visible.
                        baseFragment.reLoadStartTime();
                        addStartPageLog(baseFragment.getPageName(), mReferer, mEventInfo.tagId, baseFragment.mStartTime);
                        // A stay log is written only when the selection comes from a different
                        // page.
                        if (lastScrolledPosition != position) {
                            addStayPageLog(baseFragment.getPageName(), mReferer, baseFragment.mStartTime);
                        }
                    }
                    break;
                case 1:
                    break;
            }
            lastScrolledPosition = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Reconfigures the scroll container only when the header height changes, so later layout
     * passes at the same height leave the scroll state alone. The max offset is the full header
     * height and the min is the title bar height. Example: a 600px header and a 144px bar give a
     * 456px travel that updateHeaderAnimation uses.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private int mHeaderLayoutHeight = 0;
        int newHeaderHeight = 0;

        @Override
        public void onGlobalLayout() {
            newHeaderHeight = mHeaderContainer.getHeight();
            if (newHeaderHeight != mHeaderLayoutHeight) {
                int minHeaderHeight = mHeaderContainer.getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
                mScrollContainer.setMaxOffset(newHeaderHeight);
                mScrollContainer.setMinOffset(minHeaderHeight);
                // The top padding is cleared and the bottom padding kept.
                mScrollContainer.setPadding(0, 0, 0, mScrollContainer.getPaddingBottom());
                // After a resize the layout is forced back to fully expanded, matching the new
                // offsets.
                mScrollContainer.setToOpen();
                mHeaderLayoutHeight = newHeaderHeight;
                mHeaderTitle.getLocationOnScreen(mHeaderNameLoc);

            }
        }

    };

    /**
     * Index of the last selected page; 0 is the first tab. onStop uses it to find the visible
     * child.
     */
    int lastScrolledPosition = 0;

    /**
     * Progress 1 means fully expanded, which gives a translation of 0. Header text stays hidden
     * below 0.5 and fades in linearly to 1 at full progress; for example 0.75 gives alpha 0.5. The
     * colour factor starts only above 0.8; 0.9 gives 0.5, so the gradient is sampled at 1 - 0.5.
     */
    private void updateHeaderAnimation(float currentProgress) {
        float textAlpha = Math.max((currentProgress - 0.5f) * 2.0f, 0.0f);
        ViewHelper.setAlpha(mTitelHeaderLayout, textAlpha);
        float coverAlpha = Math.max((currentProgress - 0.8f) * 5.0f, 0.0f);
        int titleBarTextColor = mLinearGradientUtil.getColor(1.0f - coverAlpha);
        mTitlebarTitle.setTextColor(titleBarTextColor);
        ViewHelper.setAlpha(mHeaderTitle, textAlpha);
        ViewHelper.setAlpha(mTitlebarOpen, textAlpha);
        // The collapsed title bar group is the inverse of the expanded one, so one group fades out
        // as the other fades in.
        ViewHelper.setAlpha(mTitlebarClose, 1.0f - textAlpha);
        ViewHelper.setAlpha(llCustomTabLayout, textAlpha);
        // With a 456px travel, progress 0.5 shifts the header up by 228px, and progress 0 shifts
        // it up by the full travel.
        int parentScrollY = mScrollContainer.getMaxOffset() - mScrollContainer.getMinOffset();
        ViewHelper.setTranslationY(mHeaderContainer, (int) ((parentScrollY) * (currentProgress - 1.0f)));
    }


    /**
     * Clears the support Fragment's private child manager field after detaching, so a later attach
     * builds a new child manager instead of keeping the old one. If the field cannot be found or
     * set by reflection, the checked error is rethrown unchecked.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The duration is the time from the given start to now.
     */
    private void addStayPageLog(String pageName, String pagerReferer, long startTime) {
        long duration = System.currentTimeMillis() - startTime;
        LogFacade.stayPage(pageName, pagerReferer, new Date(startTime), duration);
    }

    private void addStartPageLog(String pageName, String pagerReferer, String contentId, long startTime) {
        LogFacade.startPage(new Date(startTime), contentId, pageName, pagerReferer);
    }

    /**
     * Writes a stay log and a start log for this page, both with the base class start time, then a
     * stay log for the child on the last selected page.
     */
    @Override
    public void onStop() {
        super.onStop();
        addStayPageLog(getPageName(), mReferer, mStartTime);

        addStartPageLog(getPageName(), mReferer, mEventId, mStartTime);

        Fragment fragment = mPagerAdapter.getFragment(lastScrolledPosition);
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            addStayPageLog(baseFragment.getPageName(), mReferer, baseFragment.mStartTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the whole host activity and returns true to mark the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

}
