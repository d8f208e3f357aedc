/*
 * Shows one event's detail page: a header with the event's image, title, counters, deadline text,
 * prize and custom link buttons, above a pager of list tabs whose header collapses as the lists
 * scroll. onCreate takes the EventInfoModel from the arguments, onCreateView binds the views, and
 * onViewCreated fills the header, records the header title's window position on first layout and
 * builds the pager. Scroll progress over the header then drives the title bar fade through
 * updateTitleBarAnimation. The enter button runs login, then an invite-code check, then an
 * optional category picker, and finally opens the album activity with the chosen category.
 * mEventInfo and mBundle are shared by all of these steps.
 */
package com.ss.android.evvidex.detail.controller;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.dialog.controller.InviteCodeDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LinearGradientUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.BorderTextView;
import com.ss.android.evvidex.common.view.HeaderScrollHelper;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.ViewPagerFixed;
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter;
import com.ss.android.evvidex.detail.view.EventCategroyView;
import com.ss.android.evvidex.feed.controller.EventVoteFragment;
import com.ss.android.evvidex.feed.model.EventInfoModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ActivityKt;
import platform.android.util.ImmersedStatusBarHelper;
import platform.util.action.Action0;
import platform.util.action.Action1;

import widget.RoundCornerButton;

@PageName("page_event_details")
public class EventDetailFragment extends BackHandledFragment implements View.OnClickListener, InviteCodeDialogFragment.InviteCodeDialogListener, IHasContentId {

    private TextView mRemainingDays;
    private TextView mPostCount;
    private TextView mEventDesc;
    /**
     * Event read from the arguments in onCreate and used by every later step; onInviteCodeBind
     * also sets its isInvited flag.
     */
    private EventInfoModel mEventInfo;
    private String mEventId;
    private String mEventName;
    private boolean mInflated;
    private TextView mHeaderTitle;
    private TextView mTitlebarTitle;
    private ImageView mTopImage;
    private RoundCornerButton mBtnEnter;
    private FrameLayout mEventCategroyLayout;
    private LinearLayout llCustomTabLayout;
    private ImageView mPrize;
    private View mTitelHeaderLayout;
    /**
     * Local copy of the invite flag; together with competitionType it decides whether the
     * invite-code dialog is shown.
     */
    private boolean mIsInvited;
    private PagerSlidingTabStrip mPagerTabView;
    private ViewPagerFixed mViewPager;
    private TabFragmentPagerAdapter mPagerAdapter;
    private HeaderViewPager mHeaderViewPager;
    /**
     * Window position of the header title, filled once by mOnGlobalLayoutListener; its y value is
     * the scroll distance over which the title bar fades from open to closed.
     */
    private int[] mHeaderNameLoc = new int[2];
    private int[] mTitleBarNameLoc = new int[2];//距离屏幕y轴的距离
    private RelativeLayout mExploreEventDescRl;
    /**
     * Colour ramp for the title bar text, built in onCreate and sampled by scroll progress.
     */
    private LinearGradientUtil mLinearGradientUtil;
    private View mHeaderContainer;
    /**
     * Category chosen in the picker, added as a tag for the album screen; reset to empty after
     * each use so a later tap with no choice sends no tag.
     */
    private String eventCategroy;
    /**
     * Arguments bundle; addFragments adds the event id and name to it and then clones it once per
     * tab.
     */
    private Bundle mBundle;
    private View mBaseLine;
    private View mTitlebarClose;
    private View mTitlebarOpen;
    /**
     * Guard so the header title position is read only on the first global layout.
     */
    private boolean isHeadNameLocObtained = false;

    /**
     * Created in onViewCreated, which runs before onResume, so the forwarding calls in onResume
     * and onPause always find it.
     */
    private ViewPagerLogHelper vpLogHelper;
    /**
     * Kept in a field so onDestroyView can detach it from the header pager.
     */
    private HeaderViewPager.OnScrollListener onScrollListener;

    /**
     * Tab titles, which addFragments also compares by exact string to decide which fragment class
     * and arguments each tab gets.
     */
    public static final String TAB_HOT_TITLE = "热门";
    public static final String TAB_LATEST_TITLE = "最新";
    public static final String TAB_VOTE_TITLE = " 投票";

    /**
     * Attached to the header container; later layout passes do nothing once the flag is set.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            //只在第一次布局完成时取位置
            if (!isHeadNameLocObtained) {
                //头部layout
                isHeadNameLocObtained = true;
                // If the first layout places the title at y 0, the value stays 0 and the scroll
                // listener keeps the title bar at progress 0.
                mHeaderTitle.getLocationInWindow(mHeaderNameLoc);
            }
        }
    };

    @Override
    @NotNull
    public String getPageId() {
        // Concatenation turns a null id into the text "null" rather than returning null, which
        // keeps the @NotNull return.
        return mEventId + "";
    }

    /**
     * The "event_info" key is what onCreate reads back; "referer" goes into the same arguments
     * bundle.
     */
    public static EventDetailFragment newInstance(String refer, EventInfoModel eventInfo) {
        EventDetailFragment mEventDetailFragment = new EventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("referer", refer);
        bundle.putSerializable("event_info", eventInfo);
        mEventDetailFragment.setArguments(bundle);
        return mEventDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no event to show, so the host activity is closed.
        mBundle = getArguments();
        if (mBundle == null) {
            getActivity().finish();
        } else {
            mEventInfo = (EventInfoModel) mBundle.getSerializable("event_info");
            mEventId = mEventInfo.tagId;
            mEventName = mEventInfo.tagName;
            mIsInvited = mEventInfo.isInvited;
        }
        // An event with neither an id nor a name can't be shown, so the host activity is closed.
        if (TextUtils.isEmpty(mEventId) && TextUtils.isEmpty(mEventName)) {
            getActivity().finish();
        }

        // Progress 0 samples white and progress 1 samples black, so the title text darkens as the
        // header scrolls away.
        mLinearGradientUtil = new LinearGradientUtil(Color.argb(255, 255, 255,
                255), Color.argb(255, 0, 0, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-visibility logging is forwarded to the helper so it can follow the current tab.
        vpLogHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        vpLogHelper.onPause();
        // Reports time spent on the page, using the start time and referrer held by the base
        // class.
        LogFacade.stayPageFragment(this, mStartTime, mReferer);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.event_detail_fragment_new;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout given by getLayoutResId; every view lookup below uses
        // that root.
        View notScrollableLayout = super.onCreateView(inflater, container, savedInstanceState);
        View loadStateView = notScrollableLayout.findViewById(R.id.loading_view);
        setLoadView(loadStateView);
        mTitlebarTitle = (TextView) notScrollableLayout.findViewById(R.id.evnet_titlebar_title);
        mTitlebarClose = notScrollableLayout.findViewById(R.id.event_titlebar_close);
        notScrollableLayout.findViewById(R.id.titlebar_share).setOnClickListener(this);
        notScrollableLayout.findViewById(R.id.titlebar_back).setOnClickListener(this);
        mTitlebarOpen = notScrollableLayout.findViewById(R.id.event_titlebar_open);
        notScrollableLayout.findViewById(R.id.titlebar_whiteshare).setOnClickListener(this);
        notScrollableLayout.findViewById(R.id.titlebar_whiteback).setOnClickListener(this);
        View view = notScrollableLayout.findViewById(R.id.event_title_include);
        //设置顶部状态栏透明，并占位
        ImmersedStatusBarHelper.setTranslucentForImageView(mBaseActivity, 0, view);
        mHeaderContainer = notScrollableLayout.findViewById(R.id.header_layout);
        mTopImage = (ImageView) notScrollableLayout.findViewById(R.id.header_top_imagview);
        mBaseLine = notScrollableLayout.findViewById(R.id.base_line);
        mBtnEnter = (RoundCornerButton) notScrollableLayout.findViewById(R.id.event_enter);
        mBtnEnter.setOnClickListener(this);
        mEventCategroyLayout = (FrameLayout) notScrollableLayout.findViewById(R.id.event_categroy_layout);
        mTitelHeaderLayout = notScrollableLayout.findViewById(R.id.event_title_header);
        mHeaderTitle = (TextView) notScrollableLayout.findViewById(R.id.header_evnet_title);
        mPostCount = (TextView) notScrollableLayout.findViewById(R.id.header_evnet_count);
        mRemainingDays = (TextView) notScrollableLayout.findViewById(R.id.header_evnet_time);
        mEventDesc = (TextView) notScrollableLayout.findViewById(R.id.event_desc);
        mEventDesc.setOnClickListener(this);
        mPrize = (ImageView) notScrollableLayout.findViewById(R.id.header_reward_txt);
        mPrize.setAdjustViewBounds(true);
        mExploreEventDescRl = (RelativeLayout) notScrollableLayout.findViewById(R.id.explore_event_desc_rl);
        llCustomTabLayout = (LinearLayout) notScrollableLayout.findViewById(R.id.event_custom_tab_layout);
        mPagerTabView = (PagerSlidingTabStrip) notScrollableLayout.findViewById(R.id.pager_tab);
        mViewPager = (ViewPagerFixed) notScrollableLayout.findViewById(R.id.view_pager);
        mHeaderViewPager = (HeaderViewPager) notScrollableLayout.findViewById(R.id.header_view_pager);
        // The header stops collapsing at the height of the title bar plus the status bar, so the
        // tab strip pins just below the fixed bar; for example 144 px plus 72 px gives a 216 px
        // offset.
        mHeaderViewPager.setTopOffset(getResources().getDimensionPixelOffset(R.dimen.title_bar_height)+getResources().getDimensionPixelOffset(R.dimen.statusbar_view_height));
        return notScrollableLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the header before any listener is added; the event comes from onCreate.
        updateHeaderView(mEventInfo);
        mExploreEventDescRl.setOnClickListener(this);
        // Records the title bar's on-screen position after every layout pass.
        mTitlebarTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mInflated = true;
                mTitlebarTitle.getLocationOnScreen(mTitleBarNameLoc);
            }
        });

        mHeaderContainer.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        // Each time a page becomes primary, the header pager is told which scrollable child to
        // follow, so collapsing tracks the visible list. The cast requires every tab fragment to
        // implement ScrollableContainer.
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager()) {
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mHeaderViewPager.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) object);
            }
        };
        vpLogHelper = new ViewPagerLogHelper(mPagerAdapter);
        onScrollListener = new HeaderViewPager.OnScrollListener() {

            // Computed once, when the listener is created; onScroll overwrites it on every call.
            int total = mHeaderNameLoc[1] - getResources().getDimensionPixelOffset(R.dimen.statusbar_view_height);

            @Override
            public void onScroll(int currentY, int maxY) {

                //每次滚动时重新获取total的值
                total = mHeaderNameLoc[1];
                //悬浮的tab条状态改变监听
                if (total == 0) {
                    // A zero distance means the title position is not known yet; returning early
                    // avoids dividing by zero.
                    updateTitleBarAnimation(0f);
                    return;
                } else {
                    // Progress grows linearly up to the title's y position: with y 400, a scroll
                    // of 100 gives 0.25, and any scroll at or past 400 is clamped to 1.
                    if (currentY <= total) {
                        updateTitleBarAnimation(currentY * 1.0f / total);//直接设置放射系数吧
                    } else {
                        updateTitleBarAnimation(1.0f);
                    }
                }
            }
        };

        mHeaderViewPager.setOnScrollListener(onScrollListener);
        // Delegates must be in the adapter before setAdapter, because the pager asks for the page
        // count as soon as it is attached.
        addFragments();

        mViewPager.setAdapter(mPagerAdapter);
        mPagerTabView.setViewPager(mViewPager);
        // Starts on the first tab, which is the vote tab when an open vote exists and the hot tab
        // otherwise.
        mViewPager.setCurrentItem(0);

    }

    @Override
    protected void firstLoad() {
    }

    /**
     * Sets the tab order. An open vote gives vote, hot, latest; a closed vote gives hot, latest,
     * vote; no vote gives hot, latest. An offscreen limit of 2 keeps up to 2 pages on each side
     * alive, so with at most three tabs every page stays alive.
     */
    private void addFragments() {
        mBundle.putString("event_id", mEventInfo.tagId);// 为了下面的选择切换能有数据
        mBundle.putString("event_name", mEventInfo.tagName);
        List<TabFragmentDelegate> delegates = new ArrayList<>();
        List<String> tabList = new ArrayList<>();
        tabList.add(TAB_HOT_TITLE);
        tabList.add(TAB_LATEST_TITLE);
        mViewPager.setOffscreenPageLimit(2);
        // 投票功能
        if (mEventInfo.vote != null) {
            if (TextUtils.equals(mEventInfo.vote.status, "closed")) {
                tabList.add(TAB_VOTE_TITLE);
            } else {
                tabList.add(0, TAB_VOTE_TITLE);
            }
        }
        for (String tabInfo : tabList) {
            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tabInfo, tabInfo);
            if (TAB_VOTE_TITLE.equals(tabInfo)) {
                // Each tab gets a clone so its own keys, such as order_type or event_url, don't
                // leak into the shared bundle or into other tabs.
                Bundle bundle = (Bundle) mBundle.clone();
                bundle.putString("event_url", mEventInfo.url);
                TabFragmentDelegate delegate1 = new TabFragmentDelegate(tab, EventVoteFragment.class, bundle);
                delegates.add(delegate1);
            }
            if (TAB_LATEST_TITLE.equals(tabInfo)) {
                Bundle bundle = (Bundle) mBundle.clone();
                // Both list tabs use the same fragment class and differ only in the order_type
                // they pass.
                bundle.putString("order_type", "new");
                TabFragmentDelegate delegate3 = new TabFragmentDelegate(tab, EventListFragmentNew.class, bundle);
                delegates.add(delegate3);
            }
            if (TAB_HOT_TITLE.equals(tabInfo)) {
                Bundle bundle = (Bundle) mBundle.clone();
                bundle.putString("order_type", "weekly");
                TabFragmentDelegate delegate2 = new TabFragmentDelegate(tab, EventListFragmentNew.class, bundle);
                delegates.add(delegate2);
            }
        }
        // Delegates are stored in tab order, so tab positions match the titles in tabList.
        mPagerAdapter.setFragments(delegates);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_enter: {
                // Logged-out users are sent to the login screen with a slide-up animation instead
                // of taking part.
                if (!AccountManager.instance().isLogin()) {
                    IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), null);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {
                    inviteCheck();
                }
                break;
            }
            case R.id.titlebar_share:
            // Both title bar variants, the transparent one and the white one, have their own share
            // button, and both open the same dialog.
            case R.id.titlebar_whiteshare: {
                mDialogFactory.showShareCommDialog(new ShareDialogFragment.ShareDialogListener() {
                    @Override
                    public void onShareItemClick(ShareDataInfo shareDataInfo) {
                        // Shares through the platform picked in the dialog and then closes the
                        // dialog.
                        ShareUtils.shareEvent(EventDetailFragment.this, mEventInfo, shareDataInfo.shareBtnType);
                        mDialogFactory.dismissShareDialog();
                    }
                });
                break;
            }
            case R.id.titlebar_back:
            case R.id.titlebar_whiteback: {
                // Both back buttons finish the whole activity through onBackPressed.
                onBackPressed();
                break;
            }
            case R.id.explore_event_desc_rl: {
                // The explanation web view opens only when the event has an app URL.
                if (!TextUtils.isEmpty(mEventInfo.appUrl)) {
                    mDialogFactory.showWebViewDialog(mEventInfo.appUrl, "page_event_explain", getPageName());
                }

                break;
            }

        }

    }

    /**
     * If the user is already invited, or the event is open to all, the flow goes straight to the
     * category step. An invite-only event for a user who is not invited shows the code dialog, and
     * onInviteCodeBind continues from there. The click is logged in both cases.
     */
    private void inviteCheck() {
        final boolean isInviteType;
        // competitionType 1 表示仅限邀请参赛
        isInviteType = mEventInfo.competitionType == 1;
        if (!mIsInvited && isInviteType) {
            mDialogFactory.showInviteCodeDialog(mEventId, this);
        } else {
            selectCategroy();
        }
        LogFacade.buttonClick(mEventId, "event", "event_submit");
    }

    @Override
    public void onInviteCodeBind() {
        mIsInvited = true;
        mEventInfo.isInvited = true;
        selectCategroy();
    }

    /**
     * An event with no categories goes straight to the album. Otherwise a picker is overlaid in
     * mEventCategroyLayout and header scrolling is frozen with cancelScroll(true). Both cancelling
     * and picking remove the picker and unfreeze scrolling.
     */
    private void selectCategroy() {
        if (mEventInfo.categoryList.isEmpty()) {
            startAlbumAndHistoryBlogActivity();
        } else {
            // Clears any earlier picker so that repeated taps never stack overlays.
            mEventCategroyLayout.removeAllViews();
            mHeaderViewPager.cancelScroll(true);
            eventCategroy = "";
            EventCategroyView categroyView = new EventCategroyView(getActivity());
            categroyView.setViewLoction(mEventCategroyLayout);
            mEventCategroyLayout.addView(categroyView);
            categroyView.setCancelAction(new Action0() {
                @Override
                public void action() {
                    mEventCategroyLayout.removeAllViews();
                    mHeaderViewPager.cancelScroll(false);
                    eventCategroy = "";
                }
            });
            categroyView.setItemClick(new Action1<String>() {
                @Override
                public void action(@NotNull String categroyStr) {
                    // The choice is kept only long enough for startAlbumAndHistoryBlogActivity to
                    // read it, and is cleared right after.
                    eventCategroy = categroyStr;
                    startAlbumAndHistoryBlogActivity();
                    mEventCategroyLayout.removeAllViews();
                    mHeaderViewPager.cancelScroll(false);
                    eventCategroy = "";
                }
            });
            categroyView.setListData(mEventInfo.categoryList);
        }
    }

    /**
     * Builds the album parameters from the event; a category tag is added only when one was
     * picked.
     */
    private void startAlbumAndHistoryBlogActivity() {
        PhotoSelectedPram ps = new PhotoSelectedPram();
        ps.eventId = mEventInfo.tagId;
        ps.eventName = mEventInfo.tagName;
        if (!TextUtils.isEmpty(eventCategroy)) {
            ps.tagList.add(eventCategroy);
        }
        IntentUtils.startAlbumAndHistoryBlogActivity(getActivity(), ps, getPageName());
        getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
    }


    /**
     * Called only with mEventInfo, so pEventModel and mEventInfo are the same object here. It sets
     * the texts and hides each element whose data is missing.
     */
    private void updateHeaderView(EventInfoModel pEventModel) {
        mEventId = pEventModel.tagId;
        if (pEventModel.images != null && !pEventModel.images.isEmpty()) {
            String imags = pEventModel.images.get(0);
            ImageLoaderUtils.displayImage(imags, mTopImage);
        }
        mEventName = pEventModel.tagName;
        mHeaderTitle.setText(pEventModel.title);
        mTitlebarTitle.setText(pEventModel.title);
        //比赛
        if (TextUtils.equals("competition", mEventInfo.eventType)) {
            if (TextUtils.isEmpty(mEventInfo.deadline)) {//不存在报名截止日期，则表示为投稿截止日期。
                mRemainingDays.setText(EvviDexApplication.instance().getString(R.string.event_detail_time, String.valueOf(mEventInfo.remainingDays)));
            } else {//截止时间不为空
                //是否过了投稿日期
                if (mEventInfo.dueDays <= 0) {
                    mBtnEnter.setVisibility(View.GONE);
                    // A zero height collapses the base line so that no gap is left where the
                    // hidden button was.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBaseLine.getLayoutParams();
                    lp.height = 0;
                    mBaseLine.setLayoutParams(lp);
                    //开始评审，隐藏报名入口
                    mRemainingDays.setText(EvviDexApplication.instance().getString(R.string.event_appraise_deadline, String.valueOf(mEventInfo.remainingDays)));
                } else {
                    mRemainingDays.setText(EvviDexApplication.instance().getString(R.string.event_deadline, String.valueOf(mEventInfo.dueDays)));
                }
            }
        } else {//话题
            mRemainingDays.setVisibility(View.GONE);
        }
        // A closed status runs after the branches above and overrides them: the remaining-days
        // text becomes an ended label and the enter button is hidden for any event type.
        if (TextUtils.equals("closed", pEventModel.status)) {
            mRemainingDays.setText("已结束");
            mBtnEnter.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBaseLine.getLayoutParams();
            lp.height = 0;
            mBaseLine.setLayoutParams(lp);
        }

        //当前活动作品数
        if (!TextUtils.isEmpty(pEventModel.imageCount)) {
            String postCountStr = EvviDexApplication.instance().getString(R.string.event_detail_count, pEventModel.imageCount);
            // Competitions put a middle dot before the count so it reads as a continuation of the
            // time text.
            mPostCount.setText((TextUtils.equals(pEventModel.eventType, "competition") ? "·" : "") + postCountStr);
        } else {
            mPostCount.setVisibility(View.GONE);
        }
        //话题不显示实际时间
        if (TextUtils.equals("topic", pEventModel.eventType))
            mRemainingDays.setVisibility(View.GONE);

        //活动奖励
        if (!TextUtils.isEmpty(pEventModel.prizeUrl)) {
            ImageLoaderUtils.displayImage(pEventModel.prizeUrl, mPrize);
        } else {
            mPrize.setVisibility(View.GONE);
        }
        //活动描述
        if (!TextUtils.isEmpty(pEventModel.description))
            mEventDesc.setText(pEventModel.description);
        // Rebuilds the custom link buttons from scratch; the last one has no bottom border, so the
        // list has no trailing divider.
        if (pEventModel.customTabs != null) {
            llCustomTabLayout.setVisibility(View.VISIBLE);
            llCustomTabLayout.removeAllViews();
            int size = pEventModel.customTabs.size();
            for (int i = 0; i < size && size > 0; i++) {
                final EventInfoModel.CustomTab tabModel = pEventModel.customTabs.get(i);
                BorderTextView tabView = (BorderTextView) LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.event_detail_header_custom_tab, llCustomTabLayout, false);
                tabView.setText(tabModel.title);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button parses its own link into a reference and opens the matching
                        // page through the bridge.
                        ReferenceEntity reference = BridgeUtil.parseWebViewUrl(tabModel.link_url);
                        BridgeUtil.openPageFromType(getActivity(), EventDetailFragment.this, reference, getPageName());
                    }
                });
                if (i == size - 1) {
                    tabView.setBorderBottom(false);
                }
                llCustomTabLayout.addView(tabView);
            }
        }
    }

    /**
     * Progress runs from 0 (header fully shown) to 1 (title reached the bar). The transparent bar
     * fades out as the white bar fades in, and the status bar takes the same alpha; for example,
     * 0.5 gives alpha 127 after the int cast.
     */
    private void updateTitleBarAnimation(float currentProgress) {
        ViewHelper.setAlpha(mTitlebarOpen, 1 - currentProgress);
        ViewHelper.setAlpha(mTitlebarClose, currentProgress);
        mTitlebarTitle.setTextColor(mLinearGradientUtil.getColor(currentProgress));
        mTitlebarClose.setBackgroundColor(Color.argb((int) (255 * currentProgress), (int) 255, (int) 255, (int)255));
        //设置状态栏
        int currentStatusBarAlpha = (int) (255 * currentProgress);
        // On API 23 and above the status bar gets a white tint, and the fill call gets true
        // whenever the alpha is not zero; older versions get a grey tint instead.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityKt.fillStatusBarColor(mBaseActivity, R.color.transparent, currentStatusBarAlpha != 0);
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, currentStatusBarAlpha, 255,255,255);
        } else {
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, currentStatusBarAlpha, 128,131,135);
        }
    }

        /**
         * Sets the support Fragment's private mChildFragmentManager field to null by reflection
         * after detaching. Any failure to find or write the field is rethrown as an unchecked
         * exception.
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

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes the whole host activity, and returning true marks the press as
        // handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroyView() {
        // The scroll listener is detached before the views go away, so late scroll callbacks can't
        // reach views that have been released.
        if (mHeaderViewPager != null && onScrollListener != null) {
            mHeaderViewPager.setOnScrollListener(null);
        }
        super.onDestroyView();
    }
}
