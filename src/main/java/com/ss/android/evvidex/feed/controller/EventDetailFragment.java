/*
 * Shows one event's detail page and the list of posts under it. `onViewCreated` starts a detail
 * request, and the response arrives in `onResponse`. A successful response stores the entity and
 * posts a delayed message to `handleMsg`. That message fills the header and then posts a second
 * message, which adds or reloads the child `EventBlogListFragment`. A blog-deletion broadcast and
 * `refresh` repeat the same request, and the header follows the `ScrollDownLayout` progress
 * through global-layout and scroll listeners.
 */
package com.ss.android.evvidex.feed.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.utility.UIUtils;
import com.bytedance.article.common.utility.collection.WeakHandler;
import com.nineoldandroids.view.ViewHelper;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.applog.analytics.MobclickHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.entity.EventDetailResultEntity;
import com.ss.android.evvidex.common.entity.EventEntity;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.ScrollDownLayout;
import com.ss.android.evvidex.feed.model.EventDetailResquest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@PageName("tag_event_details")
@Deprecated
public class EventDetailFragment extends BackHandledFragment implements
		Refreshable, WeakHandler.IHandler, View.OnClickListener,
		Response.Listener<EventDetailResultEntity>, Response.ErrorListener {

    /**
     * Argument keys written by `newInstance` and read back in `onCreate`; the type value is either
     * "id" or "name".
     */
    public final static String TAG_TYPE_KEY = "type";
    public final static String TAG_VALUE_KEY = "value";

    private ImageView mTopImage;
    private TextView mHeaderTitle;
    private TextView mRemainingDays;
    private TextView mPostCount;
    private TextView mBtnEnter;
    private TextView mTitlebarTitle;
    private TextView mEventDesc;
    private BroadcastReceiver mReceiver;

    private ScrollDownLayout mScrollContainer;
    private View mHeaderEvnetLine;
    private View mHeaderContainer;

    private FragmentManager mChildFragmentManager;
    /**
     * Private `what` codes for `mHandler`, so each step in `handleMsg` runs on the handler's
     * thread rather than in the network or broadcast callback.
     */
    private final int WHAT_EVENT_DETAIL_SUCCESS = 1001;
    private final int WHAT_EVENT_TAG_LIST_SUCCESS = 1002;
    private final int MSG_WHAT_SHOW_RELOAD = 1003;
    private int mScreenWidth;
    /**
     * `WeakHandler` holds this fragment as its `IHandler`, so messages sent here arrive in
     * `handleMsg`.
     */
    protected WeakHandler mHandler = new WeakHandler(this);

    private String mTagValue;
    private EventEntity mEventEntity;
    private String mEventName;
    private String mEventId;
    private EventBlogListFragment mEventBlogListFragment;
    /**
     * Screen positions, x then y, filled by the two layout listeners and read by
     * `updateHeaderAnimation` to compute the header title's vertical travel.
     */
    private int[] mHeaderNameLoc = new int[2];
    private int[] mTitleBarNameLoc = new int[2];
    /**
     * Defaults to "id", but `onCreate` overwrites it with the argument value, which is null if
     * arguments exist without this key.
     */
    private String mTagType = "id";
    /**
     * Header height recorded the first time layout reports a non-zero value; after that it is
     * never updated, so later header resizes are ignored.
     */
    int newHeaderHeight = 0;

    @TargetApi(17)
    @Override
    public void handleMsg(Message msg) {
        // Messages run in a fixed order: `onResponse` posts the detail-success code, whose branch
        // posts the list code, while a deletion broadcast posts the reload code.
        switch (msg.what) {
        case WHAT_EVENT_DETAIL_SUCCESS:
            if (mEventEntity == null) {
                return;
            }
            // Caches the id because the child list fragment is created from `mEventId`, not from
            // the entity.
            mEventId = mEventEntity.tag_id;
            String[] imags = mEventEntity.images;
            if (imags != null && imags.length > 0) {
                ImageLoaderUtils.displayImage(imags[0], mTopImage, mScreenWidth, mScreenWidth);
            }
            mEventName = mEventEntity.tag_name;
            mHeaderTitle.setText(mEventEntity.title);
            mTitlebarTitle.setText(mEventEntity.title);

            mPostCount.setText(EvviDexApplication.getInst().getString(R.string.event_detail_count, mEventEntity.posts));
            
            String timeStr = EvviDexApplication.getInst().getString(R.string.event_detail_time, String.valueOf(mEventEntity.remainingDays));
            int color = EvviDexApplication.getInst().getResources().getColor(R.color.huangse_2);
            // Colors only the last four characters of the formatted time string; the string must
            // be at least four characters long or the start index would be negative.
            SpannableStringBuilder timeTextbuilder = Utils.setTextColor(getActivity(), timeStr, timeStr.length()-4, timeStr.length(), color);
            // A "closed" status replaces the day count with fixed text and hides the enter button,
            // so closed events cannot be joined from this screen.
            if(TextUtils.equals("closed", mEventEntity.status)){
            	mRemainingDays.setText("已结束");
            	mBtnEnter.setVisibility(View.GONE);
            }else{
            	mRemainingDays.setText(timeTextbuilder);
            }
            // Topic-type events hide the remaining-days line whatever their status.
            if(TextUtils.equals("topic", mEventEntity.event_type)){
            	mRemainingDays.setVisibility(View.GONE);
            }
            
            mEventDesc.setText(mEventEntity.description);
            // The list step is queued as a separate message rather than run inline, so it executes
            // after the header views have been updated.
            mHandler.sendEmptyMessage(WHAT_EVENT_TAG_LIST_SUCCESS);
            break;
        case WHAT_EVENT_TAG_LIST_SUCCESS:
            if (mEventEntity == null) {
                return;
            }
            // Skips the fragment transaction once this fragment is destroyed, because the delayed
            // message can arrive after teardown.
            if (isDestroyed()) {
                return;
            }
            mChildFragmentManager = getChildFragmentManager();
            mEventBlogListFragment = (EventBlogListFragment) mChildFragmentManager
                    .findFragmentById(R.id.fragment_container);
            // The first successful load creates and commits the child list; later loads, such as
            // after a deletion, only ask the existing child to reload. `commitAllowingStateLoss`
            // lets the commit proceed even after state has been saved.
            if (mEventBlogListFragment == null) {
                mEventBlogListFragment = EventBlogListFragment.newInstance(
                        mEventId, mEventEntity.tag_name, 1, true, mReferer);
                mChildFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, mEventBlogListFragment)
                        .commitAllowingStateLoss();
            } else {
                mEventBlogListFragment.firstLoad();
            }

            break;
        // Sent by the deletion receiver; reloads the event detail, which in turn refreshes the
        // child list through the two messages above.
        case MSG_WHAT_SHOW_RELOAD:
        	refresh();
        	break;
        default:
            break;
        }
    }

    public EventDetailFragment() {
        super();
    }

    /**
     * `pIdOrName` true stores type "id" and false stores "name"; a "name" value is later
     * URL-encoded before being placed in the request URL.
     */
    public static EventDetailFragment newInstance(boolean pIdOrName,
    		                                      String pValue, String referer) {
        EventDetailFragment mEventDetailFragment = new EventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("referer", referer);
        bundle.putString(TAG_TYPE_KEY, pIdOrName ? "id" : "name");
        bundle.putString(TAG_VALUE_KEY, pValue);
        mEventDetailFragment.setArguments(bundle);
        return mEventDetailFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.event_detail_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
        	mTagType = bundle.getString(TAG_TYPE_KEY);
        	mTagValue = bundle.getString(TAG_VALUE_KEY);
        }
        // Without a tag value there is nothing to request, so the hosting activity is closed;
        // `onCreateView` still runs for this instance afterwards.
        if (TextUtils.isEmpty(mTagValue)) {
            getActivity().finish();
            return;
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates `getLayoutResId()`, whose root must be a `RelativeLayout` or
        // this cast fails.
        RelativeLayout contentView = (RelativeLayout) super.onCreateView(inflater, container,
                                                                         savedInstanceState);

        contentView.findViewById(R.id.titlebar_back).setOnClickListener(this);
        contentView.findViewById(R.id.titlebar_share).setOnClickListener(this);
        mTitlebarTitle = (TextView) contentView.findViewById(R.id.titlebar_event_title);

        mHeaderContainer = contentView.findViewById(R.id.header_layout);
        mTopImage = (ImageView) contentView.findViewById(R.id.header_top_imagview);

        mBtnEnter = (TextView) contentView.findViewById(R.id.event_enter);
        mBtnEnter.setOnClickListener(this);
        mHeaderTitle = (TextView) contentView.findViewById(R.id.header_evnet_title);
        mHeaderEvnetLine = contentView.findViewById(R.id.header_evnet_line);
        mPostCount = (TextView) contentView.findViewById(R.id.header_evnet_count);
        mRemainingDays = (TextView) contentView.findViewById(R.id.header_evnet_time);
        mScrollContainer = (ScrollDownLayout) contentView.findViewById(R.id.scroll_container);
        mEventDesc = (TextView) contentView.findViewById(R.id.event_desc);
        mEventDesc.setOnClickListener(this);

        View mLoadStatelView = contentView.findViewById(R.id.loading_view);
        // Passes the loading view to the base class, which drives it through `showLoading`,
        // `loadingFinished` and `showError`.
        setLoadView(mLoadStatelView);

        // The null check registers at most one receiver per fragment instance, even when the view
        // is created more than once.
        if(mReceiver == null){
        	registerReceiver();
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScreenWidth = UIUtils.getScreenWidth(getActivity());
        mTitlebarTitle.setVisibility(View.INVISIBLE);

        // Records the title-bar title's screen position on every layout; it stays invisible and
        // serves only as the target point for the header title animation.
        mTitlebarTitle.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mTitlebarTitle.getLocationOnScreen(mTitleBarNameLoc);
                    }
                });

        // Sizes the scroll container once the header has a real height (see
        // `mOnGlobalLayoutListener`).
        mHeaderContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                mOnGlobalLayoutListener);

        mScrollContainer.setEnable(true);
        ScrollDownLayout.OnScrollChangedListener onScrollChangedListener = new ScrollDownLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float currentProgress) {
                int maxScrollOffset = mScrollContainer.getMaxOffset();
                int minScrollOffset = mScrollContainer.getMinOffset();

                // Moves the header up in step with the scroll. For example, with max 600 and min
                // 200, progress 1 gives 0 and progress 0 gives -400, the full collapsible range.
                ViewHelper.setTranslationY(mHeaderContainer, (int) ((maxScrollOffset - minScrollOffset) * (currentProgress - 1.0f)));
                updateHeaderAnimation(currentProgress);
            }

            @Override
            public void onScrollFinished(ScrollDownLayout.Status currentStatus) {
            }
        };
        mScrollContainer.setOnScrollChangedListener(onScrollChangedListener);
        firstLoad();
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only this action triggers a reload; any other action delivered to the receiver
                // is ignored.
                if ("android.intent.action.DELETE_BLOG".equals(action)) {
                	mHandler.sendEmptyMessage(MSG_WHAT_SHOW_RELOAD);
                }
            }
        };
        IntentUtils.registerReceiverForUpdateBlog(getActivity(), mReceiver);
    }

	/**
	 * Configures the scroll range from the header's measured height, and refreshes the header
	 * title's screen position whenever the recorded height changes.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	    // Last height this listener acted on; 0 means the scroll range has not been set yet.
	    private int mHeaderLayoutHeight = 0;

	    public void onGlobalLayout() {
	        // 防止多次触发该方法。
	    	if(newHeaderHeight == 0){
	    		newHeaderHeight = mHeaderContainer.getHeight();
	    	}
	        // While the header still reports zero height, both values are 0 and nothing is
	        // configured until a later layout pass.
	        if (mHeaderLayoutHeight != newHeaderHeight) {
	            int colseToppHeight = mHeaderContainer.getResources()
	                    .getDimensionPixelOffset(R.dimen.event_detail_header_top);
	            int btn_height = mHeaderContainer.getResources()
	                    .getDimensionPixelOffset(R.dimen.event_detail_btn_height);

	            int minHeaderHeight = colseToppHeight + btn_height;

	            // Only the first non-zero pass sets max offset to the full header height and min
	            // offset to the top dimension plus the button height, then opens the container
	            // fully.
	            if (mHeaderLayoutHeight == 0) {
	                mScrollContainer.setMaxOffset(newHeaderHeight);
	                mScrollContainer.setMinOffset(minHeaderHeight);
	                mScrollContainer.setPadding(0, 0, 0,
	                                            mScrollContainer.getPaddingBottom());
	                mScrollContainer.setToOpen();
	            }
	            mHeaderLayoutHeight = newHeaderHeight;
	            // Header title position read at full open, paired with `mTitleBarNameLoc` in
	            // `updateHeaderAnimation`.
	            mHeaderTitle.getLocationOnScreen(mHeaderNameLoc);
	        }
	    }
	};

    private void updateHeaderAnimation(float currentProgress) {

        // Fades the count, time and divider over the upper half of the scroll. For example,
        // progress 1 gives alpha 1, 0.75 gives 0.5, and 0.5 or less gives 0.
        float textAlpha = Math.max((currentProgress - 0.5f) * 2f, 0f);
        ViewHelper.setAlpha(mPostCount, textAlpha);
        ViewHelper.setAlpha(mRemainingDays, textAlpha);
        ViewHelper.setAlpha(mHeaderEvnetLine, textAlpha);

        float x = (mTitleBarNameLoc[0] - mHeaderNameLoc[0]) * (1f - currentProgress);
        int parentScrollY = mScrollContainer.getMaxOffset() - mScrollContainer.getMinOffset();
        // The max-minus-min term offsets the header container's own translation, so at progress 0
        // the header title lands on the title-bar title's y position; at progress 1 it has no
        // offset.
        float y = (mTitleBarNameLoc[1] - mHeaderNameLoc[1] + parentScrollY) * (1f - currentProgress);
        ViewHelper.setTranslationY(mHeaderTitle, y);
    }

    @Override
    protected void firstLoad() {
        // Starts the request before showing the loading view; the response callbacks call
        // `loadingFinished`.
        getEventDetail(mTagType, mTagValue);
        showLoading();
    }

    @Override
    public void refresh() {
        // Unlike `firstLoad`, no loading view is shown, so the current content stays visible while
        // the request runs.
        getEventDetail(mTagType, mTagValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.event_desc:
        	// Reads `app_url` from the loaded entity, so this relies on a successful load having
        	// set `mEventEntity`.
        	mDialogFactory.showWebViewDialog(mEventEntity.app_url);
        	break;
        case R.id.event_enter:
            // Users who are not logged in go to login and return without opening the album; no
            // analytics event is sent in that case.
            if (!AccountManager.instance().isLogin()) {
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), null);
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                return;
            }
            // Carries the event's id and name into the photo album screen.
            PhotoSelectedPram ps = new PhotoSelectedPram();
            ps.eventId = mEventEntity.tag_id;
            ps.eventName = mEventEntity.tag_name;
            IntentUtils.startPhotoAlbumsActivity(getActivity(), ps, getPageName());
            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            sendEventRecord(MobclickHelper.EVENT_EVENTPAGE_002);
            break;
        case R.id.titlebar_back:
            onBackPressed();
            break;
        case R.id.titlebar_share:
            // Sharing is offered only after the detail has loaded.
            if (mEventEntity == null) {
                break;
            }
            mDialogFactory.showShareCommDialog(new ShareDialogFragment.ShareDialogListener() {
                @Override
                public void onShareItemClick(ShareDataInfo shareDataInfo) {

                    ShareInfoBean info = new ShareInfoBean();
                    info.setReferer(mReferer);
                    info.setPosition(getPageName());
                    info.setType("common");
                    info.setTag_id(mEventEntity.tag_id);
                    info.setUsrName(mEventEntity.owner_site.name);
                    info.setTitle(mEventEntity.title);
                    info.setContent(getString(R.string.share_event_text, mEventEntity.title));
                    info.setTitle(mEventEntity.title);
                    info.setTargetUrl(mEventEntity.url);
                    String[] images = mEventEntity.images;
                    if(images != null && images.length > 0){
                    	info.setmRemoteImg(images[0]);
                    }
                    // The button type chosen in the share dialog selects the share target for the
                    // filled bean.
                    ShareUtils.shareData(shareDataInfo.shareBtnType, info);
                }
            });
            break;
        }
    }

    private void getEventDetail(String TagType, String TagValue) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", TagType);
            // Only name lookups are encoded; id values are substituted into the URL format as
            // given. Java always supports UTF-8, so the catch below does not fire for this
            // charset.
            if("name".equals(TagType)){
            	TagValue = URLEncoder.encode(TagValue, "UTF-8");
            }
            // The tag value fills the URL template, and the type goes in the params map, so the
            // server receives both.
            String url = String.format(Urls.TC_EVENT_GET_DETAIL, TagValue);
            EventDetailResquest request = new EventDetailResquest(url, params, this, this);
            request.submit();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(EventDetailResultEntity response) {
        // Hides the loading view on every outcome before branching.
        loadingFinished();
        if (response != null) {
            if (TextUtils.equals("SUCCESS", response.result)) {
                mEventEntity = response.event;
                // The 100 ms delay defers the header update to a later message instead of running
                // it inside the response callback.
                mHandler.sendEmptyMessageDelayed(WHAT_EVENT_DETAIL_SUCCESS, 100);
            } else {
                showError();
            }
        } else {
            showError();
        }
    }

    @Override
    public void onErrorResponse(RequestError error) {
        loadingFinished();
        // A failed request shows the base class error state; the fields from any earlier
        // successful load are kept.
        showError();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            // Unregisters through `LocalBroadcastManager` when the view is torn down; `mReceiver`
            // itself is left non-null.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to null the support `Fragment`'s private child-manager field after
            // detach. If the field is absent or inaccessible, the checked exception is rethrown as
            // a `RuntimeException`.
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
    public boolean onBackPressed() {
        // Back always finishes the hosting activity with `RESULT_OK` and a slide transition, and
        // returns false instead of consuming the event.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_from_stop);
        return false;
    }
}
