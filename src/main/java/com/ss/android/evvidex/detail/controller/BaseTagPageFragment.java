/*
 * Builds a tabbed circle or tag page whose tab fragments sit under a collapsible header. The
 * static factory picks the equipment or plain subclass from the arguments. onCreate reads the tag
 * id, name and default tab from the arguments, and onCreateView and onViewCreated wire the title
 * bars, tab strip and pager adapter before calling the subclass's getDetail. initFragments fills
 * the adapter once and hooks header scrolling to cross-fade the two title bars and tint the status
 * bar. Between onResume and onPause the fragment listens for publish progress, jumps to the newest
 * tab for uploads from this circle and shows their state in the header.
 */
package com.ss.android.evvidex.detail.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.circle.view.TagListHeaderView;
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.util.DataTools;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder;
import com.ss.android.evvidex.filter.FilterConsts;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumTabFragment;
import com.ss.android.evvidex.publish.CirclePublishState;
import com.ss.android.evvidex.publish.model.FilterKindModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.ActivityKt;
import platform.android.extension.ViewKt;
import platform.android.util.ImmersedStatusBarHelper;
import platform.android.util.UiUtils;

import rx.functions.Action1;

/**
 * Subclasses supply initTagRelateView and getDetail, and build the tabs by passing a tag type to
 * initFragments.
 */
public abstract class BaseTagPageFragment extends BackHandledFragment implements Refreshable, IHasContentId, BaseFeedViewHolder.BelongCircleTagListenerHolder, CirclePublishState.CirclePublishProgressListener {
    /**
     * These titles also act as tab ids: addFragments and switchToNewTab match on them with equals,
     * and mDefaultTagName is matched against them, so renaming one changes which fragment a tab
     * gets.
     */
    public static final String TAG_LAST_TITLE = "最新";
    public static final String TAG_RECOMMEND_TITLE = "最热";
    public static final String TAG_COLLECTION = "精选";
    public static final String TAG_ALBUM = "影展";
    public static final String TAG_FILTER_AUTHOR_INFO = "介绍";
    public static final String TAG_HOT_AUTHOR = "摄影师";
    /**
     * Argument key read both by the factory and by onCreate, and copied into most tab bundles.
     */
    public static final String ARG_IS_EQUIPMENT = "is_equipment";

    public static final int REQUEST_CODE_SHARE_LOGIN = 0x1;
    /**
     * Set when a state 1 progress event has already moved to the newest tab, so onPublishDone
     * skips a second switch; it is cleared after every matching done event.
     */
    private boolean mSwitchedToNew;

    protected Bundle mBundle;
    protected String mTagId = "";
    protected String mTagName = "";

    protected boolean mIsEquipment = false;
    /**
     * Name of the tab selected first; an empty or missing argument falls back to this value.
     */
    protected String mDefaultTagName = "精选";

    private HeaderViewPager mHeaderViewPager;

    private PagerSlidingTabStrip mPagertabs;
    protected ViewPager mViewPager;
    protected TagListHeaderView mHeaderView;

    private View mTitlebarOpen;
    private View mTitlebarClose;
    protected TextView mTitlebarTitle;
    protected TextView mTitlebarFollowTv;

    protected HeaderViewPagerTabFragmentPagerAdapter mPagerAdapter;
    protected ViewPagerLogHelper vpLogHelper;

    protected ImageView mNewPostIv;
    protected boolean mIsOwnerOrManager;

    protected View mCircleCollectInfoView;

    /**
     * Stays null until updateEditIconVisibility runs; while it is empty, the edit icons do nothing
     * even after login.
     */
    private String mEditUrl = null;

    /**
     * Index of the tab last shown in bold, so the next selection can set it back to normal weight.
     */
    private int lastPos = 0;

    /**
     * A null bundle gives a TagPageFragment with null arguments, which then finishes its activity
     * in onCreate because both id and name stay empty.
     */
    public static BaseTagPageFragment instantiation(Bundle bundle) {
        BaseTagPageFragment fragment;
        if (bundle != null && bundle.getBoolean(ARG_IS_EQUIPMENT, false)) {
            fragment = new EquipmentPageFragment();
        } else {
            fragment = new TagPageFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @NotNull
    @Override
    public String getPageId() {
        return "" + mTagId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        if (mBundle != null) {
            mTagName = mBundle.getString("tag_name", "");
            mTagId = mBundle.getString("tag_id", "");
            mIsEquipment = mBundle.getBoolean(ARG_IS_EQUIPMENT, false);
            mDefaultTagName = mBundle.getString("default_tag_name", "");
            if (mDefaultTagName.isEmpty()) {
                mDefaultTagName = "精选";
            }
        }
        // With neither an id nor a name the page has nothing to load, so the host activity is
        // closed.
        if (TextUtils.isEmpty(mTagId) && TextUtils.isEmpty(mTagName)) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates getLayoutResId, and the cast requires that layout's root to be a
        // RelativeLayout.
        RelativeLayout baseLayout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        setLoadView(baseLayout.findViewById(R.id.loading_view));

        View titlebarLayout = baseLayout.findViewById(R.id.tag_list_titlebar_layout);
        ImmersedStatusBarHelper.setTranslucentForImageView(mBaseActivity, 0, titlebarLayout);

        mTitlebarOpen = titlebarLayout.findViewById(R.id.tag_titlebar_open);
        mTitlebarClose = titlebarLayout.findViewById(R.id.tag_titlebar_close);
        mTitlebarTitle = titlebarLayout.findViewById(R.id.titlebar_title);
        mTitlebarFollowTv = titlebarLayout.findViewById(R.id.tv_title_follow);

        mHeaderView = (TagListHeaderView) baseLayout.findViewById(R.id.tag_header_layout);
        mHeaderViewPager = (HeaderViewPager) baseLayout.findViewById(R.id.tag_page_header_view_pager);
        // The header stops scrolling below the status bar plus the 44dp title bar; for example a
        // 48px status bar at density 2 gives 48 + 88 = 136px.
        mHeaderViewPager.setTopOffset(ImmersedStatusBarHelper.getStatusBarHeight(getContext()) + DataTools.dip2px(getContext(), 44));

        mPagertabs = (PagerSlidingTabStrip) baseLayout.findViewById(R.id.pagertabs);
        mPagertabs.setMaxWidthByIndicator(true, 8);
        mPagertabs.setSideSplit(false);
        mPagertabs.setHasCornersLine(true);
        mPagertabs.setHasDivider(false);
        mPagertabs.setTabTextSize(DataTools.dip2px(getContext(), 14));
        mViewPager = (ViewPager) baseLayout.findViewById(R.id.view_pager);

        mNewPostIv = (ImageView) baseLayout.findViewById(R.id.iv_new_topic_post);
        mCircleCollectInfoView = baseLayout.findViewById(R.id.circle_feed_collect_info_view);
        // Opens the collection management page for this tag, then hides the hint, which also
        // brings the new-post button back.
        mCircleCollectInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    IntentUtils.startWebViewActivity(getActivity(), String.format(Urls.TC_CIRCLE_COLLECTION_MANAGEMENT, mTagId));
                }
                updateCircleCollectInfoView(false);
            }
        });

        // Shared by both edit icons. The click is logged, then login is checked, and the edit page
        // opens only for a logged-in user with a non-empty mEditUrl. The added suffix starts with
        // &, so it extends a query the URL already has.
        Action1<Void> listener = o -> {
            ButtonClickLogHelper.clickEditCircle(getPageName(), mTagId, mTagName);
            TCLoginDelegate.checkLogin(BaseTagPageFragment.this, isLogined -> {
                if (isLogined && !TextUtils.isEmpty(mEditUrl)) {
                    Intent intent = WebViewActivity.makeIntent(mEditUrl + "&no_more=1", "", getPageName());
                    intent.setClass(getContext(), WebViewActivity.class);
                    startActivity(intent);
                }
                return null;
            });
        };
        // mEditIcon, editIconScroll , 做区分
        editIcon = baseLayout.findViewById(R.id.tag_list_title_iv_edit_icon);
        ViewKt.noDoubleClick(editIcon, listener);
        editIconScroll = baseLayout.findViewById(R.id.tag_list_title_iv_edit_icon_scroll);
        ViewKt.noDoubleClick(editIconScroll, listener);
        return baseLayout;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both title bars have their own back button, and both just forward to the activity's back
        // handling.
        Action1<Void> listener = o -> getActivity().onBackPressed();
        ViewKt.noDoubleClick(mTitlebarOpen.findViewById(R.id.titlebar_whiteback), listener);
        ViewKt.noDoubleClick(mTitlebarClose.findViewById(R.id.titlebar_back), listener);

        initTagRelateView();

        FragmentManager fm = getChildFragmentManager();

        // The adapter is bound to the header pager; the log helper wraps the adapter and gets the
        // tag name only for plain tags.
        mPagerAdapter = new HeaderViewPagerTabFragmentPagerAdapter(getActivity(), fm, mHeaderViewPager);
        vpLogHelper = new ViewPagerLogHelper(mPagerAdapter);
        if (!mIsEquipment) {
            vpLogHelper.setTagName(mTagName);
        }
        vpLogHelper.setOuterEnterFrom(mReferer);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to three pages on each side alive, so a strip of four tabs never recreates its
        // fragments when switching.
        mViewPager.setOffscreenPageLimit(3);

        mPagertabs.setViewPager(mViewPager);
        // The loading view stays up until the subclass's getDetail finishes and builds the tabs.
        showLoading();
        getDetail(mTagId);
    }

    /**
     * Guarded by an empty adapter, so repeated detail loads such as firstLoad do not add tabs or
     * listeners a second time.
     */
    protected void initFragments(final String type) {
        if (mPagerAdapter.getCount() == 0) {
            List<String> tabs = addFragments(type);

            mPagertabs.notifyDataSetChanged();
            updateTitleTabWidth();

            // Moves bold text from the previous tab to the selected one, and shows the new-post
            // button only on plain tag pages.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    View view = mPagertabs.getTabsContainer().getChildAt(lastPos);
                    if (view instanceof TextView) {
                        tabUnSelectAnim((TextView) view);
                    }

                    View currentView = mPagertabs.getTabsContainer().getChildAt(position);
                    if (currentView instanceof TextView) {
                        tabSelectAnim((TextView) currentView);
                    }

                    lastPos = position;

                    if (!mIsEquipment) {
                        mNewPostIv.setVisibility(View.VISIBLE);
                    } else {
                        mNewPostIv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // onPageSelected is not fired for the initial page, so the first tab is bolded here by
            // hand.
            View firstView = mPagertabs.getTabsContainer().getChildAt(0);
            if (firstView instanceof TextView) {
                tabSelectAnim((TextView) firstView);
            }

            mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                @Override
                public void onScroll(int currentY, int maxY) {
                    updateHeaderAnimation(currentY, maxY);
                    updateCircleCollectInfoView(false);
                }

                @Override
                public void onVerticalScrollEnd() {

                }
            });
            // Forces the initial fade state: with maxY 0 the percent is 1, giving hide alpha 1 and
            // show alpha 0, so only the open title bar is shown.
            mHeaderViewPager.getOnScrollListener().onScroll(0, 0);

            // The indexes come from the full title list, and the bounds check keeps them within
            // the adapter's count. For example tabs [最热, 最新, 摄影师, 介绍] with default 精选 fall through
            // to 最热 at index 0.
            if (tabs.contains(mDefaultTagName)) {
                int target = tabs.indexOf(mDefaultTagName);
                if (target >= 0 && target < mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(target);
                }
            } else if (tabs.contains(TAG_RECOMMEND_TITLE)) {// 默认选择 mDefaultTagName 对应的 tab，没有时选择最热
                int target = tabs.indexOf(TAG_RECOMMEND_TITLE);
                if (target >= 0 && target < mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(target);
                }
            }
        }
    }

    /**
     * The parameter is unboxed, so it must not be null. The hint and the new-post button are
     * always shown in turn, never both.
     */
    public void updateCircleCollectInfoView(Boolean visible) {
        if (visible) {
            mCircleCollectInfoView.setVisibility(View.VISIBLE);
            mNewPostIv.setVisibility(View.GONE);
        } else {
            mCircleCollectInfoView.setVisibility(View.GONE);
            mNewPostIv.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleTabWidth() {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        // Gives each tab 70dp; for example three tabs give a 210dp strip, and the strip's first
        // child is set to the same width.
        int width = (int) (UiUtils.dip2Px(activity, 70) * mPagerAdapter.getCount());
        ViewGroup.LayoutParams layoutParams = mPagertabs.getLayoutParams();
        layoutParams.width = width;
        mPagertabs.setLayoutParams(layoutParams);

        if (mPagertabs.getChildCount() > 0) {
            ViewGroup.LayoutParams params = mPagertabs.getChildAt(0).getLayoutParams();
            params.width = width;
        }
    }

    private void tabSelectAnim(TextView currentView) {
        currentView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    private void tabUnSelectAnim(TextView view) {
        view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    /**
     * The order of this list sets the tab positions; subclasses can override it to add or reorder
     * titles.
     */
    protected ArrayList<String> genTabList() {
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(TAG_RECOMMEND_TITLE);
        tabs.add(TAG_LAST_TITLE);
        tabs.add(TAG_HOT_AUTHOR);
        tabs.add(TAG_FILTER_AUTHOR_INFO);
        return tabs;
    }

    /**
     * Finds the author of a co-branded filter whose name plus the 滤镜 suffix equals the tag name;
     * the intro tab is added only when one matches. The tag type decides between plain list
     * fragments for "common" and layout-switchable ones otherwise. It returns the full title list,
     * including titles that got no fragment.
     */
    private List<String> addFragments(final String type) {
        String filterUserId = "";
        List<FilterKindModel> filterKindModels = FilterConsts.INSTANCE.getFilterKindListForFilterType("联名");
        for (FilterKindModel filterKindModel : filterKindModels) {
            if (TextUtils.equals(filterKindModel.getFilterName() + "滤镜", mTagName)) {
                filterUserId = filterKindModel.getFilterUserId();
                break;
            }
        }

        List<TabFragmentDelegate> list = new ArrayList<>();
        List<String> tabs = genTabList();
        for (String tabId : tabs) {
            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tabId, generateTabView(tabId), true, DataTools.dip2px(getContext(), 4));
            // Each tab gets its own copy of the arguments, so its keys do not leak into mBundle or
            // other tabs; this requires non-null arguments.
            Bundle bundle = (Bundle) mBundle.clone();
            // 滤镜圈子增加作者信息
            if (TAG_FILTER_AUTHOR_INFO.equals(tabId)) {
                if (!TextUtils.isEmpty(filterUserId)) {
                    bundle.putString("user_id", filterUserId);
                    list.add(new TabFragmentDelegate(tab, FilterAuthorTagInfoFragment.class, bundle));
                }
            } else if (TAG_RECOMMEND_TITLE.equals(tabId)) {
                // type must be non-null, since equals is called on it.
                if (type.equals("common")) {
                    bundle.putString("page_type", "recommend");
                    bundle.putBoolean(ARG_IS_EQUIPMENT, mIsEquipment);
                    bundle.putString("tag_type", type);
                    if (!TextUtils.isEmpty(getTabFragmentPageName())) {
                        bundle.putString("parent_page_name", getTabFragmentPageName());
                    }
                    list.add(new TabFragmentDelegate(tab, TagPageListFragment.class, bundle));
                } else {
                    bundle.putString("page_type", "recommend");
                    bundle.putBoolean(ARG_IS_EQUIPMENT, mIsEquipment);
                    bundle.putString("tag_type", type);
                    bundle.putBoolean("is_owner_or_manager", mIsOwnerOrManager);
                    list.add(new TabFragmentDelegate(tab, TagPageRecommendLayoutSwitchableFragment.class, bundle));
                }
            } else if (TAG_LAST_TITLE.equals(tabId)) {
                if (type.equals("common")) {
                    bundle.putString("page_type", "new");
                    bundle.putBoolean(ARG_IS_EQUIPMENT, mIsEquipment);
                    bundle.putString("tag_type", type);
                    if (!TextUtils.isEmpty(getTabFragmentPageName())) {
                        bundle.putString("parent_page_name", getTabFragmentPageName());
                    }
                    bundle.putBoolean("is_owner_or_manager", mIsOwnerOrManager);
                    list.add(new TabFragmentDelegate(tab, TagPageListFragment.class, bundle));
                } else {
                    bundle.putString("page_type", "new");
                    bundle.putBoolean(ARG_IS_EQUIPMENT, mIsEquipment);
                    bundle.putString("tag_type", type);
                    if (!TextUtils.isEmpty(getTabFragmentPageName())) {
                        bundle.putString("parent_page_name", getTabFragmentPageName());
                    }
                    bundle.putBoolean("is_owner_or_manager", mIsOwnerOrManager);
                    list.add(new TabFragmentDelegate(tab, TagPageLastLayoutSwitchableFragment.class, bundle));
                }
            } else if (TAG_COLLECTION.equals(tabId)) {
                bundle.putString("page_type", "excellent");
                bundle.putBoolean(ARG_IS_EQUIPMENT, mIsEquipment);
                bundle.putString("tag_type", type);
                list.add(new TabFragmentDelegate(tab, CircleWellChosenWorkList.class, bundle));
            } else if (TAG_ALBUM.equals(tabId)) {
                bundle.putString("page_type", "excellent");
                bundle.putBoolean(ARG_IS_EQUIPMENT, mIsEquipment);
                bundle.putString("tag_type", type);
                list.add(new TabFragmentDelegate(tab, CircleCollectionListFragment.class, bundle));
            } else if (TAG_HOT_AUTHOR.equals(tabId)) {
                // This tab receives the equipment flag under the key "equipment" rather than
                // ARG_IS_EQUIPMENT.
                bundle.putBoolean("equipment", mIsEquipment);
                bundle.putString("tag_type", type);
                list.add(new TabFragmentDelegate(tab, TagHotAuthorsFragment.class, bundle));
            }
        }
        mPagerAdapter.setFragments(list);
        return tabs;
    }

    /**
     * Builds a centred 14dp gray label that fills the strip's height, and the tab strip shows it
     * as the tab view.
     */
    protected TextView generateTabView(String title) {
        TextView textView = new TextView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(title);
        textView.setTextColor(getResources().getColor(R.color.gray_22));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    protected abstract void initTagRelateView();

    protected abstract void getDetail(@NotNull String tagId);

    /**
     * Shows loading and asks the subclass for the detail again; initFragments ignores the result
     * if tabs already exist.
     */
    @Override
    public void firstLoad() {
        showLoading();
        getDetail(mTagId);
    }

    @Override
    public void refresh() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tag_page;
    }

    /**
     * Maps scroll to two alphas that never overlap. With maxY 400: y 100 gives percent 0.75, hide
     * 0.5, show 0; y 300 gives percent 0.25, hide 0, show 0.5; at y 200 both are 0.
     */
    private void updateHeaderAnimation(int y, int maxY) {
        float percent = 1 - (maxY > 0 ? y / (float) maxY : 0f);
        textAlpha_hide = Math.max((percent - 0.5f) * 2, 0f);
        textAlpha_show = Math.max((0.5f - percent) * 2, 0f);

        updateHeaderOpacity(textAlpha_hide, textAlpha_show);
    }

    protected float textAlpha_hide = 0f;
    protected float textAlpha_show = 1f;

    /**
     * A bar whose alpha reaches 0 is set GONE, so a fully faded bar takes no clicks.
     */
    protected void updateHeaderOpacity(float opaqueAlpha, float translucenceAlpha) {
        mHeaderView.updateOpacity(opaqueAlpha);
        ViewHelper.setAlpha(mTitlebarOpen, opaqueAlpha);
        mTitlebarOpen.setVisibility(opaqueAlpha <= 0 ? View.GONE : View.VISIBLE);
        ViewHelper.setAlpha(mTitlebarClose, translucenceAlpha);
        mTitlebarClose.setVisibility(translucenceAlpha <= 0 ? View.GONE : View.VISIBLE);

        updateTitleBarAnimation(translucenceAlpha);
    }

    /**
     * Turns the 0..1 alpha into 0..255 for the status bar overlay. From Android M the status bar
     * is also filled with a colour and the overlay is light gray; older versions get a darker gray
     * overlay.
     */
    protected void updateTitleBarAnimation(float translucenceAlpha) {
        int alpha = (int) (255 * translucenceAlpha);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityKt.fillStatusBarColor(mBaseActivity, R.color.sezhi_1, alpha != 0, translucenceAlpha);
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, alpha, 249, 249, 249);
        } else {
            ImmersedStatusBarHelper.addTranslucentView(mBaseActivity, alpha, 128, 131, 135);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        vpLogHelper.onResume();
        // Registered only while resumed and removed in onPause, so only the visible page reacts to
        // publish events.
        CirclePublishState.getInstance().registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CirclePublishState.getInstance().unregisterListener(this);
    }

    @Override
    public boolean needStayPage() {
        return false;
    }

    @Override
    public boolean resumeActiveMemoryByBase() {
        // Returns true unless the page is hosted by MainActivity or nested in a
        // MusicAlbumTabFragment.
        return !(getActivity() instanceof MainActivity) && !(getParentFragment() instanceof MusicAlbumTabFragment);
    }

    protected View editIcon;
    protected View editIconScroll;

    /**
     * Stores the URL the edit click uses, and shows both edit icons only when it is non-empty;
     * visibility is set only when it changes.
     */
    protected void updateEditIconVisibility(String editUrl) {
        mEditUrl = editUrl;
        final int visibility = TextUtils.isEmpty(editUrl) ? View.GONE : View.VISIBLE;
        if (editIcon.getVisibility() != visibility) editIcon.setVisibility(visibility);
        if (editIconScroll.getVisibility() != visibility) editIconScroll.setVisibility(visibility);
    }

    /**
     * Finds the 最新 tab by its id; the switch happens only when that index is below the pager's
     * attached child count and is not already current.
     */
    private void switchToNewTab() {
        int newTabPos = -1;
        int count = mPagerAdapter.getCount();
        for (int index = 0; index < count; index++) {
            PagerSlidingTabStrip.Tab tab = mPagerAdapter.getTab(index);
            if (tab != null && TextUtils.equals(tab.getId(), TAG_LAST_TITLE)) {
                newTabPos = index;
                break;
            }
        }
        if (newTabPos >= 0 && newTabPos < mViewPager.getChildCount() && mViewPager.getCurrentItem() != newTabPos) {
            mViewPager.setCurrentItem(newTabPos);
        }
    }

    /**
     * True while the last progress event had state 0 or 1; cleared when publishing finishes.
     */
    protected boolean mUploadingPost = false;

    /**
     * Events for other circles are ignored. State 1 scrolls the header to the top and opens the
     * newest tab before the progress is shown, and state 2 schedules hiding it.
     */
    private void updateProgressState(PhotoUpLoadProgressEvent progressEvent) {
        if (progressEvent == null) {
            return;
        }
        if (!TextUtils.equals(progressEvent.getPublishFromCircleId(), mTagId)) {
            return;
        }
        if (progressEvent.state == 1) {
            if (mHeaderViewPager != null) mHeaderViewPager.scrollTo(0, 0);
            switchToNewTab();
            mSwitchedToNew = true;
        }

        mHeaderView.getPhotoUploadStateView().setProgressState(this, progressEvent);

        if (progressEvent.state == 2) {
            delayToDismissProgress();
        }

    }

    @Override
    public void onPublishProgress(@NotNull PhotoUpLoadProgressEvent event) {
        // Set before the circle check, so events from other circles also update this flag.
        mUploadingPost = (event.state == 1 ||
                event.state == 0);
        updateProgressState(event);
    }

    @Override
    public void onPublishDone(@Nullable CreatePicBlogEvent blogEvent) {
        mUploadingPost = false;
        if (blogEvent == null) {
            return;
        }
        // Returns unless the blog's source circle or the video's source circle equals this tag id.
        if ((blogEvent.mBlogEntity == null || blogEvent.mBlogEntity.fromCircle == null
                || !TextUtils.equals(mTagId, blogEvent.mBlogEntity.fromCircle.getTag_id()))
                && (blogEvent.videoEntity == null || blogEvent.videoEntity.getPublishFromCircleId() == null
                || !TextUtils.equals(mTagId, blogEvent.videoEntity.getPublishFromCircleId()))) {
            return;
        }
        mHeaderView.getPhotoUploadStateView().setPublishBlogState(blogEvent);

        // If a progress event already switched tabs for this upload, this one does not switch
        // again.
        if (!mSwitchedToNew) {
            switchToNewTab();
        }
        mSwitchedToNew = false;

        // Only a successful publish hides the state view on a timer; a failed one stays visible.
        if (blogEvent.isSuccess) {
            delayToDismissProgress();
        }
    }

    /**
     * Hides the upload view after 3 seconds, but only if the fragment is still alive and its
     * activity is not finishing.
     */
    private void delayToDismissProgress() {
        mHeaderView.getPhotoUploadStateView().postDelayed(() -> {
            if (!isDestroyed() && getActivity() != null && !getActivity().isFinishing()) {
                mHeaderView.getPhotoUploadStateView().setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Returns empty by default, so the list tabs get no parent_page_name unless a subclass
     * overrides this.
     */
    protected String getTabFragmentPageName() {
        return "";
    }

}
