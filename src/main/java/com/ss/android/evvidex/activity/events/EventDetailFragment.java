/*
 * Shows an event's detail page: a tag type ("id" or "name") and value from the arguments drive a
 * network request, and a success fills a collapsible header and embeds a TagFragmentNew child for
 * the event's tag. The network callbacks store the entity and post a handler message, and
 * handleMsg then binds the header views and creates or reloads the child fragment. Scroll progress
 * from the ScrollDownLayout moves and fades the header, using on-screen title positions that
 * layout listeners capture. A full-size popup container laid over the page hosts the share and
 * description windows, and a delete-blog broadcast triggers a reload.
 */
package com.ss.android.evvidex.activity.events;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.view.ViewHelper;
import com.ss.android.common.util.UIUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BackHandledFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.EventDetailResultEntity;
import com.ss.android.evvidex.entity.EventEntity;
import com.ss.android.evvidex.entity.PhotoSelectedPram;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.ScrollDownLayout;
import com.ss.android.evvidex.view.share.EventDescriptionPopWindow;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 活动详情
 *
 */
public class EventDetailFragment extends BackHandledFragment implements Refreshable,
		WeakHandler.IHandler, PopWindowContainerView.Callback, View.OnClickListener,
		Response.Listener<EventDetailResultEntity>, Response.ErrorListener {

	/**
	 * Handler codes; the detail message binds the header and then posts the tag-list message, so
	 * the child fragment is always set up after the header fields.
	 */
	private final int WHAT_EVENT_DETAIL_SUCCESS = 1001;

	private final int WHAT_EVENT_TAG_LIST_SUCCESS = 1002;
	
	/**
	 * Argument key holding "id" or "name", written by newInstance and also sent as the "type"
	 * request parameter.
	 */
	public static final String TAG_TYPE_KEY = "type";
	
	public static final String TAG_VALUE_KEY = "value";
	
	/**
	 * Posted by the delete-blog receiver so the reload runs through handleMsg.
	 */
	private final int MSG_WHAT_SHOW_RELOAD = 1003;

	private TextView mTitlebarTitle;
	
	/**
	 * Dispatches to handleMsg because this fragment is passed as the handler's IHandler.
	 */
	protected WeakHandler mHandler = new WeakHandler(this);

	private PopWindowContainerView mPopWindows;

	private ScrollDownLayout mScrollContainer;
	
	/**
	 * Event from the last successful response; null until then, which is why the click cases check
	 * it first.
	 */
	private EventEntity mEventEntity;
	
	/**
	 * Overwritten with the entity's tag_id on success, so the child fragment gets an id even when
	 * the page was opened by name.
	 */
	private String mEventId; // 活动ID
	
	private String mEventName;
	
	private int mScreenWidth;
	
	private TagFragmentNew mTagFragmentNew;
	
	private ImageView mTopImage;
	
	private TextView mBtnEnter;
	
	private TextView mHeaderTitle;
	
	private View mHeaderContainer;
	
	private View mHeaderEvnetLine;
	
	private TextView mPostCount;
	
	private TextView mRemainingDays;
	
	private TextView mEventDesc;
	
	private String mTagValue;
	
	/**
	 * Screen coordinates of the header title and the titlebar title, filled by layout listeners
	 * and compared in updateHeaderAnimation.
	 */
	private int[] mHeaderNameLoc = new int[2];
	
	private int[] mTitleBarNameLoc = new int[2];

    private BroadcastReceiver mReceiver;

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case WHAT_EVENT_DETAIL_SUCCESS:
			if(mEventEntity != null){
				mEventId = mEventEntity.tag_id;
				String[] imags = mEventEntity.images;
				if(imags != null && imags.length > 0){
					// Loads the first image as a square sized to the screen width.
					ImageLoaderUtils.displayImage(imags[0], mTopImage, mScreenWidth, mScreenWidth);
				}
				mEventName = mEventEntity.tag_name;
				mHeaderTitle.setText(mEventEntity.title);
				mPostCount.setText(getString(R.string.event_detail_count, mEventEntity.posts));
				String time = getString(R.string.event_detail_time, mEventEntity.remainingDays);
				int color = getResources().getColor(R.color.huangse_2);
				// Colours the last four characters of the formatted text, so the string must be at
				// least four characters long or the start index goes negative.
				SpannableStringBuilder timeTextbuilder = Utils.setTextColor(getActivity(), 
						time, time.length() -4, time.length(), color);
				// A "closed" status replaces the time text with a fixed label and hides the enter
				// button.
				if(TextUtils.equals("closed", mEventEntity.status)){
					mRemainingDays.setText("已结束");
					mBtnEnter.setVisibility(View.GONE);
				}else{
					mRemainingDays.setText(timeTextbuilder);
				}
				
				mEventDesc.setText(mEventEntity.description);
				mHandler.sendEmptyMessage(WHAT_EVENT_TAG_LIST_SUCCESS);
			}
			break;
		case WHAT_EVENT_TAG_LIST_SUCCESS:
			if(mEventEntity != null){
				// The first success adds the child with commitAllowingStateLoss, since the delayed
				// message may arrive after state is saved; later successes only reload the
				// existing child.
				if(mTagFragmentNew == null){
					mTagFragmentNew = TagFragmentNew.newInstance(mEventId, mEventEntity.tag_name, 1, true, PAGE_TAG, mReferer);
					getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, mTagFragmentNew)
					.commitAllowingStateLoss();

				}else{
					mTagFragmentNew.fristLoad();
				}
			}
			break;
		case MSG_WHAT_SHOW_RELOAD:
            refresh();
            break;
		}
	}
	
	/**
	 * pIdOrName picks the type, e.g. newInstance(false, "summer", r) stores type "name" and value
	 * "summer", which getEventDetail later URL-encodes.
	 */
	public static EventDetailFragment newInstance(boolean pIdOrName, String pValue,String referer){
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
		// Set here so every later use as position or referer sees this page's tag.
		PAGE_TAG="EventDetailFragment";
		Bundle bundle = getArguments();
        if (bundle != null) {
            mTagType = bundle.getString(TAG_TYPE_KEY);
            mTagValue = bundle.getString(TAG_VALUE_KEY);
        }
        // A missing or empty value closes the host activity, as no request URL can be built from
        // it.
        if(TextUtils.isEmpty(mTagValue)){
        	getActivity().finish();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the layout; the cast assumes its root is a RelativeLayout so the
		// popup container can be stacked on top.
		RelativeLayout contentView = (RelativeLayout)super.onCreateView(inflater, container, savedInstanceState);
		contentView.findViewById(R.id.titlebar_back).setOnClickListener(this);
		contentView.findViewById(R.id.titlebar_share).setOnClickListener(this);
		mTitlebarTitle = (TextView)contentView.findViewById(R.id.titlebar_event_title);
		
		mHeaderContainer = contentView.findViewById(R.id.header_layout);
		mTopImage = (ImageView)contentView.findViewById(R.id.header_top_imagview);

		mBtnEnter = (TextView)contentView.findViewById(R.id.event_enter);
		mBtnEnter.setOnClickListener(this);
		
		mHeaderTitle = (TextView)contentView.findViewById(R.id.header_evnet_title);
		mHeaderEvnetLine = contentView.findViewById(R.id.header_evnet_line);
		mPostCount = (TextView)contentView.findViewById(R.id.header_evnet_count);
		mRemainingDays = (TextView)contentView.findViewById(R.id.header_evnet_time);
		
		
		mScrollContainer = (ScrollDownLayout)contentView.findViewById(R.id.scroll_container);
		
		mEventDesc = (TextView)contentView.findViewById(R.id.event_desc);
		mEventDesc.setOnClickListener(this);
		
		View mLoadStatelView = contentView.findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);
		
		mPopWindows = new PopWindowContainerView(getActivity());
        mPopWindows.setCallBack(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last so it covers every other child while a popup is shown.
        contentView.addView(mPopWindows, lp1);
        if(mReceiver == null){
            registerReceiver();
        }
		
		return contentView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mScreenWidth = UIUtils.getScreenWidth(getActivity());
		// Stays hidden; the header title is moved onto its position instead as the header
		// collapses.
		mTitlebarTitle.setVisibility(View.INVISIBLE);
		
		mTitlebarTitle.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				mTitlebarTitle.getLocationOnScreen(mTitleBarNameLoc);
			}
		});
		mHeaderContainer.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		
		mScrollContainer.setEnable(true);
		ScrollDownLayout.OnScrollChangedListener onScrollChangedListener = new ScrollDownLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float currentProgress) {
                int maxScrollOffset = mScrollContainer.getMaxOffset();
				int minScrollOffset = mScrollContainer.getMinOffset();
				// Maps progress 1 to no shift and 0 to a full collapse, e.g. max 600, min 200,
				// progress 0.5 gives -200.
				ViewHelper.setTranslationY(mHeaderContainer, (int)((maxScrollOffset - minScrollOffset) *  (currentProgress - 1)));
				updateHeaderAnimation(currentProgress);

            }

            @Override
            public void onScrollFinished(ScrollDownLayout.Status currentStatus) {
            	
            }
		 };
		 
		mScrollContainer.setOnScrollChangedListener(onScrollChangedListener);
		
		// Runs after the listeners are attached so the first scroll updates reach the header.
		fristLoad();
		
	}
    
    /**
     * Reacts only to the DELETE_BLOG action and goes through the handler instead of calling
     * refresh directly.
     */
    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.DELETE_BLOG".equals(action)) {
                    mHandler.sendEmptyMessage(MSG_WHAT_SHOW_RELOAD);
                }
            }
        };
        IntentUtils.registerReceiverForUpdateBlog(getActivity(), mReceiver);
    }
	
	
	
	/**
	 * Text alpha stays 0 until progress 0.5, then rises linearly, e.g. progress 0.75 gives (0.25 *
	 * 2) = 0.5 and progress 1 gives 1.
	 */
	private void updateHeaderAnimation(final float currentProgress){
		//透明度变化
		float temp = currentProgress - 0.5f;
		float textAlpha = Math.max(temp * 2, 0);
		
		ViewHelper.setAlpha(mPostCount, textAlpha);
		ViewHelper.setAlpha(mRemainingDays, textAlpha);
		ViewHelper.setAlpha(mHeaderEvnetLine, textAlpha);
		//平移变化
		float nameOffsetX = (mTitleBarNameLoc[0] - mHeaderNameLoc[0]) * (1- currentProgress);
		int parentScrollY = mScrollContainer.getMaxOffset() - mScrollContainer.getMinOffset();
		// parentScrollY is added because the whole header is already shifted up by that amount at
		// progress 0, so the title ends exactly at the titlebar title's position.
		float translationY = (mTitleBarNameLoc[1] - mHeaderNameLoc[1] + parentScrollY)* (1- currentProgress);
		ViewHelper.setTranslationY(mHeaderTitle, translationY);
	}

	@Override
	protected void fristLoad() {
		// Unlike refresh, the first load also shows the loading view.
		getEventDetail(mTagType, mTagValue);
		showLoading();
	}

	@Override
	public void refresh() {
		getEventDetail(mTagType, mTagValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			onBackPressed();
			break;
		case R.id.titlebar_share:
			// Needs a loaded event; owner_site must be non-null for the user name.
			if(mEventEntity == null) break;
			ShareInfoBean info = new ShareInfoBean();
			info.setReferer(mReferer);
			info.setPosition(PAGE_TAG);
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

            // The type code selects which popup the container builds; share data is set only if
            // the built window is the share class.
            mPopWindows.setPopWindowType(10000, mHandler);
            PopupWindow sharePopupWindow = mPopWindows.getPopupWindow();
            if(sharePopupWindow instanceof SharePopWindowNew){
                ((SharePopWindowNew)sharePopupWindow).setShareInfo(info);
            }
            mPopWindows.showWindowContainer();
			break;
		// These ids are not wired in onCreateView, so their clicks come from other views given
		// this fragment as listener.
		case R.id.cancel_btn:		
			mPopWindows.dismissWindowContainer();		
			break;
		case R.id.event_enter:
			// Logged-out users go to login first; the photo picker opens only for a logged-in user
			// once the event has loaded.
			if(!AppUtil.checkLoginState()){
				IntentUtils.startLoginStartActivity(getActivity(), PAGE_TAG, PAGE_TAG, null);
				getActivity().overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_stop);
			}else{
			    if(mEventEntity == null) break;
			    PhotoSelectedPram ps = new PhotoSelectedPram();
			    ps.tagid = mEventEntity.tag_id;
			    ps.tagname = mEventEntity.tag_name;
				IntentUtils.startPhotoAlbumsActivity(getActivity(), ps, PAGE_TAG);
				getActivity().overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_stop);
			}
			break;
		case R.id.event_desc:
			if(mEventEntity == null) break;
			mPopWindows.setPopWindowType(10002, mHandler);
            PopupWindow eventDescPopWindow = mPopWindows.getPopupWindow();
            if(eventDescPopWindow instanceof EventDescriptionPopWindow){
                ((EventDescriptionPopWindow)eventDescPopWindow).setWebViewUrl(mEventEntity.app_url);
            }
            mPopWindows.showWindowContainer();
			break;
		case R.id.content_1:
			// The view's tag must hold the post id as a String, or the cast throws.
			String post_id = (String) v.getTag();
			if(!TextUtils.isEmpty(post_id)){
				IntentUtils.startContentActivity(getActivity(), post_id, PAGE_TAG);
				getActivity().overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_stop);
			}
			break;
		case R.id.content_2:
			String post_id2 = (String) v.getTag();
			if(!TextUtils.isEmpty(post_id2)){
				IntentUtils.startContentActivity(getActivity(), post_id2, PAGE_TAG);
				getActivity().overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_stop);
			}
			break;
		}
	}
	
	/**
	 * Builds the URL by inserting the value into the detail URL template; names are URL-encoded,
	 * e.g. "a b" becomes "a+b", while ids go in unchanged and the type travels as a parameter.
	 */
	private void getEventDetail(String type, String value){
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			String s = value;
			if("name".equals(type)){
				s = URLEncoder.encode(value,"UTF-8");
			}
			String url = String.format(Urls.TC_EVENT_GET_DETAIL, s);
			// This fragment is both the success and the error listener.
			EventDetailResquest r = new EventDetailResquest(url, params, this, this);
			r.submit();
		} catch (UnsupportedEncodingException e1) {
			// Encoding failure only logs, so no request is sent and the loading state is left as
			// is.
			e1.printStackTrace();
		}
	}

	@Override
	public void onResponse(EventDetailResultEntity response) {
		// Every response ends the loading state; a null result or one not equal to "SUCCESS" shows
		// the error view.
		loadingFinished();
		if(response != null){
			if(TextUtils.equals("SUCCESS", response.result)){
				mEventEntity = response.event;
				// Header binding is deferred to the handler 100 ms later rather than done in the
				// callback.
				mHandler.sendEmptyMessageDelayed(WHAT_EVENT_DETAIL_SUCCESS, 100);
			}else{
				showError();
			}
		}else{
			showError();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		loadingFinished();
		showError();
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        if(mReceiver != null){
            // Unregistered through LocalBroadcastManager once the view is gone.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
	}

	@Override
    public boolean onBackPressed() {
        // The first back press only closes an open popup and is consumed; otherwise the activity
        // finishes with RESULT_OK and a slide-in-from-left transition.
        if (mPopWindows.isShowing()) {
			mPopWindows.dismissWindowContainer();
			return true;
		}
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_from_stop);
		return false;
	}

	/**
	 * Used when the arguments carry no type.
	 */
	private String mTagType = "id";
	
	/**
	 * Fixed at the first nonzero header height; later layout passes keep that value.
	 */
	int newHeaderHeight = 0;
	
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener  = new ViewTreeObserver.OnGlobalLayoutListener(){
		
		// Height already applied to the scroll offsets; 0 means the offsets are not set yet.
		private int mHeaderLayoutHeight = 0;

		@Override
		public void onGlobalLayout() {
			if(newHeaderHeight == 0){
				newHeaderHeight = mHeaderContainer.getHeight();
			}
			//解决同一个页面，多次回调的问题
			if(mHeaderLayoutHeight != newHeaderHeight){
				// The collapsed height is the top dimension plus the button height, e.g. 150 + 50
				// leaves a 200 px strip visible.
				int colseToppHeight = mHeaderContainer.getResources().getDimensionPixelOffset(R.dimen.event_detail_header_top);
				int btn_height = mHeaderContainer.getResources().getDimensionPixelOffset(R.dimen.event_detail_btn_height);
				int minHeaderHeight = colseToppHeight + btn_height;
				// Offsets are set and the layout opened only on the first pass; since
				// newHeaderHeight never changes afterwards, later passes skip this whole block.
				if(mHeaderLayoutHeight == 0){
					//改变滚动开始位置
					mScrollContainer.setMaxOffset(newHeaderHeight);
					//改变滚动结束位置
					mScrollContainer.setMinOffset(minHeaderHeight);
					// Clears the top padding and keeps the existing bottom padding.
					mScrollContainer.setPadding(0, 0, 0, mScrollContainer.getPaddingBottom());
					mScrollContainer.setToOpen();
				}
				mHeaderLayoutHeight = newHeaderHeight;
				// Read after the offsets are applied so the animation starts from the title's open
				// position.
				mHeaderTitle.getLocationOnScreen(mHeaderNameLoc);
			}
		}
	    		
	};

}
