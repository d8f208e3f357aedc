/*
 * Shows a paged list of activity entries and mirrors a background photo upload in a status bar
 * above it. A pull-to-refresh or first load requests page 0, and scrolling to the bottom requests
 * the next page with the stored before timestamp. onResponse and onErrorResponse use mRefreshType
 * to decide whether a result replaces or extends the list. A broadcast receiver turns upload
 * progress, success, delete and login events into handler messages, setUploadLayout states or
 * reloads. mTCActivityListPram shares the current list with the adapter and carries it to
 * ContentPagerActivity and back, while item clicks and scrolling report impressions for posts
 * viewed longer than two seconds.
 */
package com.ss.android.evvidex.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.content.ContentPagerActivity;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.db.DbManager;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.TCActivityEntity;
import com.ss.android.evvidex.entity.TCActivityListPram;
import com.ss.android.evvidex.entity.TCActivityListResponseEntity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TCActivityListFragmentNew extends BaseFragment implements View.OnClickListener, WeakHandler.IHandler, Refreshable, Response.Listener<TCActivityListResponseEntity>, Response.ErrorListener{
	/**
	 * Message codes delivered through mHandler to handleMsg; the receiver, onClick and onResponse
	 * post them.
	 */
	public final int MSG_WHAT_UPDATE_PROGRESSBAR = 1002;
	public final int MSG_WHAT_HIDE_PROGRESSBAR = 1003;
	
	public final int MSG_WHAT_SHOW_NO_LOGIN_TIP = 1004;
	public final int MSG_WHAT_HIDE_NO_LOGIN_TIP = 1005;
	/**
	 * Upload bar states for setUploadLayout; each one picks a mix of bar visibility, tip text,
	 * progress and resend-row visibility.
	 */
	private final int STATUS_SHOW = 1;
	private final int STATUS_HIDE = 2;
	private final int STATUS_FAILED = 3;
	private final int STATUS_SUCCESS = 4;
	private final int STATUS_RESEND = 5;

	protected ListView mListView;//发现-活动
	private ProgressBar mProgressBar;
	private ImageView mImageview;
	private View mResetLayout;
	private View mUploadStatusView;
	private TextView mUploadTip;
	private View mTitleView;//活动
	private View mUploadCancelBtn;
	private View mHearderLoginTipView;//未登录顶部提醒
	private ListFooter mListFooter;
	
	
	/**
	 * Delivers messages, including the hides delayed by 5000 ms, back to handleMsg through the
	 * IHandler interface.
	 */
	protected WeakHandler mHandler = new WeakHandler(this);
	
	/**
	 * Zero-based page index for load-more: the offset sent is page * 20, so page 2 asks for offset
	 * 40. It is reset to 0 on a refresh that returns items, and it is incremented only when a
	 * load-more returns items.
	 */
	private int mCurrentPage = 0;
	private SwipeRefreshLayout mFreshLayout;
	/**
	 * 0 means refresh (replace the list) and 1 means load-more (append); onResponse reads it, so
	 * it must be set before the request is sent.
	 */
	private int mRefreshType = 0;
	/**
	 * True only while a load-more request is pending; it blocks a second load-more and also a pull
	 * refresh.
	 */
	private boolean mIsLoading = false;
	/**
	 * Set when a load-more returns an empty page and cleared by refresh, so scrolling to the
	 * bottom stops sending requests.
	 */
	private boolean mNoMoreData = false;
	/**
	 * Holds the list handed to ContentPagerActivity under "key"; after each successful load it
	 * points at the adapter's list.
	 */
	private TCActivityListPram mTCActivityListPram;
	private String mBeforeTimestamp;//上拉加载更多的时间戳
	/**
	 * created_at of the first entry from the latest refresh; sent as first_time only while the
	 * user is not logged in.
	 */
	private String mFirstTime;//没有登录前的标示
	private TCActivityListAdapter mTCActivityAdapter;
	private View mFooterView;
	private Animation mInFromTopAnim;
	private Animation mOutFromTopAnim;
	private Animation mOutFromTopAnimForHeader;//未登录提示栏的退出动画
	/**
	 * Pixel size from the avatar dimension, used as both width and height of the upload thumbnail.
	 */
	private int height;//样式维度
	private BroadcastReceiver mItemViewListClickReceiver;

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_UPDATE_PROGRESSBAR://更新上传进度
			Bundle bundle = msg.getData();
			if (bundle != null) {
				// The percentage selects the case: 0 opens the bar with progress reset, a positive
				// value only moves the bar, and a negative value marks the upload as failed.
				int porgress = bundle.getInt("percentage");
				String localpath = bundle.getString("path");
				if (!TextUtils.isEmpty(localpath)) {
					ImageLoaderUtils.displayImage("file://"+localpath, mImageview, height,height);
				}
				
				// For example, 0 gives STATUS_SHOW then progress 0, 45 sets progress 45, and -1
				// takes the failure branch.
				if (porgress >= 0) {
					if (porgress == 0) {
						setUploadLayout(STATUS_SHOW);
					}
					mProgressBar.setProgress(porgress);
				}else {
					int blogid = bundle.getInt("blogid");
					// A blog id of 0 is treated as absent, so the cancel button keeps any earlier
					// tag; onClick deletes the task with that tag.
					if (blogid != 0) {
						if (mUploadCancelBtn != null) {
							mUploadCancelBtn.setTag(blogid);
						}
					}
					setUploadLayout(STATUS_FAILED);
				}
			}
			break;
		case MSG_WHAT_HIDE_PROGRESSBAR://完成的话，自动隐藏显示的
			setUploadLayout(STATUS_HIDE);
			break;
		case MSG_WHAT_SHOW_NO_LOGIN_TIP://显示未登录的顶部提示栏
			// Acting only when the tip is hidden keeps repeated requests from restarting the
			// animation or queueing extra hide messages; the tip hides itself after 5000 ms.
			if (mHearderLoginTipView.getVisibility() == View.GONE) {
				mHearderLoginTipView.startAnimation(mInFromTopAnim);
				mHearderLoginTipView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_NO_LOGIN_TIP, 5000);
			}
			break;
		case MSG_WHAT_HIDE_NO_LOGIN_TIP://隐藏未登录的顶部提示栏
			mHearderLoginTipView.startAnimation(mOutFromTopAnimForHeader);
			mHearderLoginTipView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Stores the referer and position in the arguments bundle, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static TCActivityListFragmentNew instantiation(int position,String referer){
		TCActivityListFragmentNew fragment = new TCActivityListFragmentNew();
		Bundle bundle = new Bundle();
		bundle.putString("referer", referer);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PAGE_TAG is set here because initView passes it to the adapter, and clicks use it as a
		// referer.
		PAGE_TAG = "TCActivityListFragmentNew";
		mReferer = PAGE_TAG;
		mInFromTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_top);
		mOutFromTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_top);
		// The login tip gets its own out animation because mOutFromTopAnim has a listener that
		// hides mTitleView when it ends; sharing one would hide the title whenever the tip leaves.
		mOutFromTopAnimForHeader = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_top);
		mOutFromTopAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The title is set to GONE only after the slide-out ends, so the animation stays
				// visible.
				mTitleView.setVisibility(View.GONE);
				animation.cancel();
			}
		});
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The receiver is registered with each new view and unregistered in onDestroyView, so the
		// two calls stay paired per view lifetime.
		initView(view);
		registerReceiver();
		height = (int) getActivity().getResources().getDimension(R.dimen.avatar_height_1);
		return view;
	}

	/**
	 * Maps broadcasts to UI work: progress goes through the handler, success shows the done state
	 * with a hide 5000 ms later and inserts the new entry, and delete or login reloads from page
	 * 0.
	 */
	private void registerReceiver(){
		mItemViewListClickReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				String action = intent.getAction();
				if ("android.intent.action.UPLOAD_PROGESS".equals(action)) {//去更新进度
					// The extras are forwarded unchanged; handleMsg reads "percentage", "path" and
					// "blogid" from them.
					Bundle bundle = intent.getExtras();
					Message msg = new Message();
					msg.what = MSG_WHAT_UPDATE_PROGRESSBAR;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else if ("android.intent.action.UPLOAD_SUCCESS".equals(action)) {
					setUploadLayout(STATUS_SUCCESS);
					Message msg1 = new Message();
					msg1.what = MSG_WHAT_HIDE_PROGRESSBAR;
					mHandler.sendMessageDelayed(msg1, 5000);
					Bundle bundle2 = intent.getExtras();
					if (bundle2 != null) {
						Serializable sl = bundle2.getSerializable("TCActivityEntity");
						if (sl != null && sl instanceof TCActivityEntity) {
							TCActivityEntity post = (TCActivityEntity) sl;
							if (mTCActivityAdapter != null) {
								// Takes the adapter's current list, puts the uploaded entry at
								// index 0 and sets that list back, so the adapter and
								// mTCActivityListPram share one list.
								mTCActivityListPram.activityList = mTCActivityAdapter.getList();
								mTCActivityListPram.activityList.add(0, post);
								mTCActivityAdapter.setList(mTCActivityListPram.activityList);
								mTCActivityAdapter.notifyDataSetInvalidated();
							}
						}
					}
				} else if ("android.intent.action.DELETE_BLOG".equals(action) || "android.intent.action.LOGIN_SUCCESS".equals(action)) {
					fristLoad();
				}
			}
		};
		IntentUtils.registerReceiverForHome(getActivity(), mItemViewListClickReceiver);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK){
			if(102 == requestCode){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					int currentIndex = bundle.getInt("index",0);
					// Index 0 is already the top, so the list is scrolled only for a later
					// position.
					if(currentIndex != 0){
						mListView.setSelectionFromTop(currentIndex, 0);
					}
					
					// The list returned by the detail screen replaces the local one, and the
					// adapter shows it.
					mTCActivityListPram = (TCActivityListPram) bundle.getSerializable("key");
					if(mTCActivityListPram != null){
						mTCActivityAdapter.setList(mTCActivityListPram.activityList);
						mTCActivityAdapter.notifyDataSetInvalidated();
					}
				}
			}else if(101 == requestCode){
				Bundle bundle = data.getExtras();
				String postid = bundle.getString("postid");
				boolean favorite = bundle.getBoolean("favorite");
				Iterator<TCActivityEntity> iterator = mTCActivityListPram.activityList.iterator();
				while (iterator.hasNext()) {
					TCActivityEntity entity = iterator.next();
					// Only the first entry whose post id matches is updated, then the loop stops.
					if (TextUtils.equals(entity.post.post_id, postid)) {
						entity.post.is_favorite = favorite;
						break;
					}
				}
				mTCActivityAdapter.notifyDataSetInvalidated();
			}
		}
	}
	
	/**
	 * Finds and wires the upload bar, title, refresh layout and list. The adapter is created here,
	 * but it gets its list and is attached in onViewCreated, after the header and footer are
	 * added.
	 */
	private void initView(View view) {
		
		View mLoadStatelView = view.findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);
		
		mHearderLoginTipView = view.findViewById(R.id.hearder_login_tip);
		view.findViewById(R.id.btn_register).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		mUploadStatusView = view.findViewById(R.id.upload_layout);
		mUploadStatusView = view.findViewById(R.id.upload_layout);
		mProgressBar = (ProgressBar) mUploadStatusView.findViewById(R.id.upload_progessbar);
		mImageview = (ImageView) mUploadStatusView.findViewById(R.id.upload_imageview);
		mUploadTip = (TextView) mUploadStatusView.findViewById(R.id.upload_tip);
		mResetLayout = mUploadStatusView.findViewById(R.id.upload_resend_layout);
		mUploadCancelBtn = mUploadStatusView.findViewById(R.id.upload_colse);
		mUploadCancelBtn.setOnClickListener(this);
		mUploadStatusView.findViewById(R.id.upload_refresh).setOnClickListener(this);
		mTitleView = view.findViewById(R.id.title_view);
		mTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView != null) {
					mListView.setSelection(0);
				}
			}
		});
		
		
		//下拉刷新
		mFreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.freshlayout);
		mFreshLayout.setOnRefreshListener(mRefreshListener);
		
		//Acitivity主体部分View
		mListView = (ListView) view.findViewById(R.id.list);
		mTCActivityAdapter = new TCActivityListAdapter(getActivity(),PAGE_TAG);
		mListView.setOnScrollListener(mOnScrollListener);
		
		View mHeaderView = ViewInflater.inflate(getActivity(), R.layout.feed_list_header);
		// The header takes list position 0, so item positions are one past adapter indexes;
		// onItemClick and onScroll account for this.
		mListView.addHeaderView(mHeaderView, null, true);
		
		mFreshLayout.setProgressViewOffset(false, mHeaderView.getMeasuredHeight(), 300);
		mFreshLayout.setColorSchemeResources(R.color.huangse_1);
		mListView.setOnTouchListener(mListViewOnTouchListener);
		mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
		// loadMore only shows the spinner; the load-more request itself is started from onScroll.
		mListFooter = new ListFooter(mFooterView) {
			
			@Override
			protected void loadMore() {
				mListFooter.showLoading();
			}
		};
		mListFooter.hide();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView.setFooterDividersEnabled(false);
		mListView.setHeaderDividersEnabled(false);
		
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.addFooterView(mFooterView, null, true);
		List<TCActivityEntity> mTCAcitivityList = new ArrayList<TCActivityEntity>();
		mTCActivityAdapter.setList(mTCAcitivityList);
		mListView.setAdapter(mTCActivityAdapter);
		mTCActivityListPram = new TCActivityListPram();
		fristLoad();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// When logged in and the database holds an upload task, the bar opens in the resend state
		// with a thumbnail and the task id on the cancel button.
		if (AppUtil.checkLoginState()) {//是否已经登录的话，去判断自己是否有任务
			PicBlogEntity picBlogEntity = DbManager.getInstance().getUplodPotoTaskList();
			if (picBlogEntity != null) {
				int selectCount = picBlogEntity.mSelectedPhotoList.size();
				int upCount = picBlogEntity.uploadedMap.size();
				// The thumbnail is the next photo to upload: with 5 selected and 2 uploaded it is
				// index 2; with 5 of 5 uploaded it stays the last photo, index 4.
				String localPath = picBlogEntity.mSelectedPhotoList.get(selectCount -1).getImagePath();
				if (selectCount > upCount) {
					localPath = picBlogEntity.mSelectedPhotoList.get(upCount).getImagePath();
				}
				if (!TextUtils.isEmpty(localPath)) {
					ImageLoaderUtils.displayImage("file://"+localPath, mImageview, height,height);
				}
				if (mUploadCancelBtn != null) {
					mUploadCancelBtn.setTag(picBlogEntity.id);
				}
				setUploadLayout(STATUS_RESEND);
			}
		}
	}

	//滚动刷新监听
	private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// With no connection, or while a load-more request is pending, the spinner is stopped
			// at once, so it does not wait for a request that is never sent.
			if (!Utils.isConnected(getActivity()) || mIsLoading) {
				mFreshLayout.setRefreshing(false);
			}else {
				refresh();
			}
		}
	};
	
	@Override
	protected int getLayoutResId() {
		return R.layout.listview_tcactivity_new;
	}

	/**
	 * Looks the bar views up again when mUploadStatusView is null, then applies the requested
	 * state.
	 */
	private void setUploadLayout(int status){
		if (mUploadStatusView == null) {//如果为空那就是初始化
			mUploadStatusView = getView().findViewById(R.id.upload_layout);
			mProgressBar = (ProgressBar) mUploadStatusView.findViewById(R.id.upload_progessbar);
			mResetLayout = mUploadStatusView.findViewById(R.id.upload_resend_layout);
		}

		switch (status) {
		case STATUS_SHOW:
			// Showing the bar also slides the title in; the touch listener hides the title only
			// while the bar is GONE.
			mTitleView.startAnimation(mInFromTopAnim);
			mTitleView.setVisibility(View.VISIBLE);
			mUploadStatusView.setVisibility(View.VISIBLE);
			mUploadTip.setText("正在上传");
			mProgressBar.setProgress(0);
			mResetLayout.setVisibility(View.GONE);
			break;
		case STATUS_HIDE:
			mUploadStatusView.setVisibility(View.GONE);
			break;
		case STATUS_FAILED:
			mUploadStatusView.setVisibility(View.VISIBLE);
			mUploadTip.setText("发布失败");
			mResetLayout.setVisibility(View.VISIBLE);
			break;
		case STATUS_SUCCESS:
			mUploadStatusView.setVisibility(View.VISIBLE);
			mUploadTip.setText("发布完成");
			mProgressBar.setProgress(100);
			mResetLayout.setVisibility(View.GONE);
			break;
		case STATUS_RESEND:
			mUploadStatusView.setVisibility(View.VISIBLE);
			mUploadTip.setText("重新发布");
			mResetLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void fristLoad() {
		refresh();
		showLoading();
	}

	@Override
	public void refresh() {
		mRefreshType = 0;
		mNoMoreData = false;
		postTCActivityData(0,"",mFirstTime);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register://注册
		case R.id.btn_login://登录
			// Both buttons open the same login screen, and only when the user is not logged in.
			if (!AppUtil.checkLoginState()) {
				IntentUtils.startLoginStartActivity(getActivity(),
						PAGE_TAG, PAGE_TAG, null);
				getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
			}
			break;
		case R.id.upload_refresh:
			if (!Utils.isConnected(getActivity())) {
				ToastUtils.showToastDefault(getActivity(), "没有网络连接...");
			}else {
				IntentUtils.startUploadService(getActivity(), true);
			}
			break;
		case R.id.upload_colse:
			// The tag is the blog id set by a failure message or by a pending task. Without a tag
			// nothing is deleted, but the bar is still hidden.
			Object obj = v.getTag();
			if (obj != null && obj instanceof Integer) {
				int blogid = (Integer) obj;
				DbManager.getInstance().deleteCreatePHotoBlogData(blogid);
			}
			mHandler.sendEmptyMessage(MSG_WHAT_HIDE_PROGRESSBAR);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the detail pager with the whole list and the adapter index of the tapped item, then
	 * records an impression for that post.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),ContentPagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("referer", PAGE_TAG);
			// Subtracting one removes the header offset, so position 3 becomes index 2; the header
			// itself, position 0, maps to index 0.
			int index = position > 0?position-1:0;
			bundle.putInt("index", index);
			bundle.putSerializable("key", mTCActivityListPram);
			intent.putExtras(bundle);
			startActivityForResult(intent,102);
			getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
			//统计用户事件
			PostEntity post = ((TCActivityEntity) mTCActivityAdapter.getItem(index)).post;
			if(post != null){
				// Stay time runs from the post's statTime, or from mStartTime when that is later;
				// for example, statTime 10 s ago and mStartTime 4 s ago report 4000 ms. Only stays
				// over 2 s are sent, with no upper limit here.
				long feedStay = System.currentTimeMillis() - post.statTime;
				if(mStartTime > post.statTime){
					feedStay = System.currentTimeMillis() - mStartTime;
				}
				if(feedStay > 2*1000){
					MonitorHelper.getInstance(getActivity()).addImpression(
							post.rqt_id, PAGE_TAG, post.post_id, feedStay, PAGE_TAG, null);
				}
			}
		}

	};
	
	//上一次记录最上面和最下面可见的索引
	int oldTopIndex = 1;
	/**
	 * Adapter indexes of the top and bottom rows seen on the previous onScroll call; they are
	 * compared with the current rows to detect the scroll direction.
	 */
	int oldBottomIndex = 1;
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//上拉加载更多
			if (visibleItemCount + firstVisibleItem == totalItemCount) {
				if(mTCActivityAdapter.getCount() > 0) {
					if (!mIsLoading && !mNoMoreData) {
						mListFooter.showLoading();
						mRefreshType = 1;
						mIsLoading = true;
						postTCActivityData(mCurrentPage + 1,mBeforeTimestamp,null);
					}
				}
			}
			
			if (firstVisibleItem == 0) {//第一个
				oldTopIndex = 0;
				// At the very top the bottom index is taken as visibleItemCount - 2; for example,
				// 6 visible rows give 4.
				oldBottomIndex = visibleItemCount - 2;
			}else {
				if (firstVisibleItem != 1) {
					// Scrolling down past the previous top reports the row two positions above the
					// first visible one; first visible 5 reports index 3, and 2 reports index 0.
					if (oldTopIndex < firstVisibleItem) {//往下滑动 -2为了给统计以Feed流其中的位置为标示。
						
						int industry = firstVisibleItem -2 > 0?firstVisibleItem -2:0;
						PostEntity post = ((TCActivityEntity) mTCActivityAdapter.getItem(industry)).post;
						if (post != null) {
							long feedStay = System.currentTimeMillis() - post.statTime;
							if(mStartTime > post.statTime){
								feedStay = System.currentTimeMillis() - mStartTime;
							}
							// Only stays between 2 seconds and one hour are reported.
							if(feedStay > 2*1000 && feedStay < 60 * 60 * 1000){
								MonitorHelper.getInstance(getActivity()).addImpression(
										post.rqt_id, PAGE_TAG, post.post_id, feedStay, PAGE_TAG, null);
							}
						}
					}
				}

				int industry = firstVisibleItem + visibleItemCount - 2;
				// Scrolling up reports the old bottom row if it is still within the adapter; with
				// an old bottom of 9, first visible 3 and 5 visible, the new bottom is 6, so index
				// 9 is reported.
				if (oldBottomIndex > industry && oldBottomIndex < mTCActivityAdapter.getCount()) {//往上滑动
					int industrys = oldBottomIndex > 0?oldBottomIndex:0;
					PostEntity post = ((TCActivityEntity) mTCActivityAdapter.getItem(industrys)).post;
					
					if (post != null) {
						long feedStay = System.currentTimeMillis() - post.statTime;
						if(mStartTime > post.statTime){
							feedStay = System.currentTimeMillis() - mStartTime;
						}
						if(feedStay > 2*1000 && feedStay < 60 * 60 * 1000){
							MonitorHelper.getInstance(getActivity()).addImpression(
									post.rqt_id, PAGE_TAG, post.post_id, feedStay, PAGE_TAG, null);
						}
					}
				}
				// Saved for the next call so the direction can be compared.
				oldBottomIndex = industry;
				oldTopIndex = firstVisibleItem;
			}
		}
	};
	
	/**
	 * Finger tracking for the title bar: the last Y position, whether the next move starts a
	 * gesture, and whether the last move went up.
	 */
	float oldY = 0,startY = 0;
	boolean isFristY = true,isPullUp = false;
	
	private View.OnTouchListener mListViewOnTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A move with the finger going down slides the title in; a move up only marks the
			// gesture. On release after an upward move, the title slides out if the upload bar is
			// hidden. Returning false lets the ListView still scroll.
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					float currentY = event.getY();
					if (isFristY) {
						oldY = startY = currentY;
						isFristY = false;
					}
					float diffY = currentY - oldY;
					oldY = currentY;
					if (diffY > 0) {
						if(mTitleView.getVisibility() == View.GONE){
							mTitleView.startAnimation(mInFromTopAnim);
							mTitleView.setVisibility(View.VISIBLE);
						}
						isPullUp = false;
					}else if(diffY < 0){
						isPullUp = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					oldY = event.getY();
					if (isPullUp) {
						if(mTitleView.getVisibility() == View.VISIBLE && mUploadStatusView.getVisibility() == View.GONE){
							mTitleView.startAnimation(mOutFromTopAnim);
						}
						isPullUp = false;
					}
					isFristY = true;
					break;
			}
			return false;
		}
	};
	
	/**
	 * 获取TC的最新数据方法
	 */
	private void postTCActivityData(int page, String pBeforeTimestamp,String firstTime){
		// Offset is page * 20 with a count of 20, so page 3 asks for items 60 to 79. first_time is
		// sent only when it is non-empty and the user is not logged in.
		Map<String, String> params = new HashMap<String, String>();
		if (TextUtils.isEmpty(pBeforeTimestamp)) {
			pBeforeTimestamp = "";
		}
		if (!TextUtils.isEmpty(firstTime) && !AppUtil.checkLoginState()) {
			params.put("first_time", firstTime);
		}
		
		params.put("before_timestamp", pBeforeTimestamp);
		params.put("offset", String.valueOf(page * 20));
		params.put("count", String.valueOf(20));
		// The fragment is both the success and the error listener for this request.
		TCActivityListResquest listRequest = new TCActivityListResquest(params,this,this);
		listRequest.submit();
	}

	@Override
	public void onResponse(TCActivityListResponseEntity response) {
		if (response != null) {
			// Only a "SUCCESS" result, matched case-insensitively, updates the list; any other
			// result just stops the running indicator.
			if ("SUCCESS".equalsIgnoreCase(response.result)) {
				loadingFinished();
				if (response.activityList != null) {
					int size = response.activityList.size();
					if (size > 0) {
						List<TCActivityEntity> list = mTCActivityAdapter.getList();
						// A refresh resets the page and stores first_time and the before
						// timestamp. When not logged in, the list is replaced only if more is
						// true; otherwise the current list stays and the login tip is shown.
						if (mRefreshType == 0) {//下拉刷新
							mCurrentPage = 0;
							mFirstTime = response.activityList.get(0).created_at;
							mBeforeTimestamp = response.before_timestamp;
							if (!AppUtil.checkLoginState()) {//没有登录过
								if (response.more) {
									// clear() empties the adapter's current list object before the
									// reference moves to the response list; mTCActivityListPram
									// may hold that same object until it is reassigned below.
									list.clear();
									list = response.activityList;
								}else {
									mHandler.sendEmptyMessage(MSG_WHAT_SHOW_NO_LOGIN_TIP);
								}
							}else {
								list.clear();
								list = response.activityList;
							}

						}else {//上拉刷新
							// Load-more appends to the adapter's list and advances the page only
							// when items arrived.
							mCurrentPage++;
							mIsLoading = false;
							list.addAll(response.activityList);
						}
						mTCActivityAdapter.setList(list);
						// Keeping the adapter and mTCActivityListPram on the same list means an
						// item click sends what is on screen.
						mTCActivityListPram.activityList = list;
					} else {
						// An empty load-more page ends paging; an empty refresh leaves the shown
						// list untouched.
						if (mRefreshType == 1) {
							mListFooter.hide();
							mIsLoading = false;
							mNoMoreData = true;
							ToastUtils.showToastDefault(getActivity(), "暂无更多数据...");
						}
					}
					mFreshLayout.setRefreshing(false);
					mListFooter.hide();
				}
			} else {
				// A failed result resets load-more state, or stops the refresh spinner and the
				// loading view.
				if (mRefreshType != 0) {
					mListFooter.hide();
					mIsLoading = false;
				} else {
					mFreshLayout.setRefreshing(false);
					loadingFinished();
				}
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mFreshLayout.setRefreshing(false);
		loadingFinished();
		mListFooter.hide();
		mIsLoading = false;
		
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver registered in onCreateView goes with its view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
	}
}
