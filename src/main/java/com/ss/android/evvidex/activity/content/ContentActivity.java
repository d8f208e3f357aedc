/*
 * Shows one post's detail screen, fetching it by the "postid" intent extra and rebuilding its body
 * from the first post and first site in the reply. onCreate reads the id, registers the edit
 * receiver, builds the fixed views and starts the load. The Volley callbacks hand off to the
 * main-looper WeakHandler, whose handleMsg calls setData. setData places either a WebView (for
 * "text" posts) or an image list with a caption footer in the container, then fills the shared
 * bottom bar. Favoriting, deleting and editing go through their own requests or activities, and a
 * popup container overlays the screen for share and edit/delete menus. setData, the bottom-bar
 * clicks and getParams_2 read mPost, so they expect a post to have loaded first.
 */
package com.ss.android.evvidex.activity.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.base.BaseWebView;
import com.ss.android.evvidex.entity.ContentDetailEntity;
import com.ss.android.evvidex.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.entity.FavoriteResultEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.view.WordWrapView;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;
import com.ss.android.evvidex.view.share.UpdateMenuPopWindow;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own content-request listener and error listener, click handler for the bar, labels
 * and popup buttons, and WeakHandler target. onErrorResponse therefore also receives failures of
 * the delete request.
 */
public class ContentActivity extends BaseActivity implements PopWindowContainerView.Callback,
		View.OnClickListener, WeakHandler.IHandler, Response.Listener<ContentDetailEntity>,Response.ErrorListener {
	private final int RESULT_CODE_EDIT_BLOG=101;//编辑blog的时候的结果码
	/**
	 * Message codes dispatched by handleMsg; MSG_WHAT_UPDATE_SITE has no case there and falls to
	 * default.
	 */
	private final int MSG_WHAT_UPDATE_CONTENT = 1000;//刷新
	private final int MSG_WHAT_UPDATE_SITE = 1002;
	private final int MSG_WHAT_FAVORITE_COUNT = 1003;
	private final int MSG_WHAT_SHOW_LABLES_VIEW=1004;
	private final int MSG_WHAT_SHOW_DELTEL_POP=1005;
	/**
	 * Both this and MSG_WHAT_VIEW_REFRESH run fristLoad again, re-requesting the post by mPostId.
	 */
	private final int MSG_WHAT_SHOW_RELOAD=1006;
	private final int MSG_WHAT_VIEW_REFRESH =1007;
	
	private BroadcastReceiver mReceiver;
	/**
	 * Compared with mPost.type using equalsIgnoreCase, so "TEXT" also picks the WebView layout.
	 */
	private final String POST_TYPE = "text";
	private PopWindowContainerView mPopWindows;
	ImageView mAvatarSmall;
	TextView mUserName;
	View mMenuBtn;
	private View mBottomView;
	private TextView mCommentCount;
	private TextView mPostTime;
	private BaseWebView mWebView;
	private CheckBox mFavorites;
	/**
	 * Stays null until a SUCCESS reply carries posts; onErrorResponse and onStop test it to tell
	 * whether anything has loaded.
	 */
	private PostEntity mPost;
	private SiteEntity mSite;
	private String mPostId;
	private View mContentView;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Bound to the main looper, so messages posted from the receiver or network callbacks are
	 * handled on the UI thread, where views may be touched.
	 */
	private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

	WordWrapView mFooterLablesContainer;
	View mFooterLablesLayout;
	WordWrapView mWebLablesContainer;
	private View mWebViewLableLayout;
	//组合布局的视图
	RelativeLayout mViewContainer;
	private ScrollView mWebView_layout;
	private ListView mListView;
	private ContentAdapter mContentAdapter;
	private View footerView;
	/**
	 * Overlay shown while a delete request is in flight; hidden by the delete listener or
	 * onErrorResponse.
	 */
	private View mDeleteView;
	/**
	 * Set in onResume and subtracted in onStop to get the visible duration reported as an
	 * impression.
	 */
	private long mStartTime = 0;
	public List<ImageEntity> mImages = new ArrayList<ImageEntity>();

	@Override
	public void handleMsg(Message msg) {
		// Runs on the main looper; each case either refreshes views from mPost or re-requests the
		// post.
		switch (msg.what) {
		case MSG_WHAT_UPDATE_CONTENT:
			setData();
			//刷新数据
			mCommentCount.setText(String.valueOf(mPost.comments));
			mPostTime.setText(Utils.getTimeStr(mPost.published_at));
			mFavorites.setChecked(mPost.is_favorite);
			mFavorites.setText(String.valueOf(mPost.favorites));
			break;

		case MSG_WHAT_FAVORITE_COUNT:
			// Carries response.favoriteCount from mFavoriteResultListener, cast to String for the
			// checkbox label.
			String count = (String) msg.obj;
			mFavorites.setText(count);
			break;
			
		case MSG_WHAT_SHOW_LABLES_VIEW:
			if(mWebViewLableLayout!=null){
				mWebViewLableLayout.setVisibility(View.VISIBLE);
			}
			break;
			
		case MSG_WHAT_SHOW_DELTEL_POP:
			// Closes the edit/delete choice, then reopens the same menu popup switched to its
			// confirm-delete form (true, against false set from menu_btn).
			mPopWindows.dismissPopupWindow();
			PopupWindow updatePopWindow = mPopWindows.getPopupWindow();
			if (updatePopWindow != null
					&& updatePopWindow instanceof UpdateMenuPopWindow) {
				((UpdateMenuPopWindow) updatePopWindow).setPopWindowType(true);//是否删除还是编辑;
				mPopWindows.setPopWindowType(10001,mHandler);
				mPopWindows.showPopupWindow();
			}
			break;
			
		case MSG_WHAT_SHOW_RELOAD:
		case MSG_WHAT_VIEW_REFRESH:
			fristLoad();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PAGE_TAG="ContentActivity";
		// Without extras mPostId stays null, and String.format then puts "null" into the request
		// URL.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPostId = bundle.getString("postid");
		}
		if(mReceiver==null){
			registerReceiver();
		}
		// Views are looked up before the first load so the loading view and bar widgets exist when
		// callbacks arrive.
		initView();
		fristLoad();
	}

	@Override
	protected int getViewLayout() {
		return R.layout.content_list_layout;
	}

	private void registerReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Only the edit action reloads; the receiver is unregistered in onDestroy through
				// LocalBroadcastManager.
				if ("android.intent.action.EDIT_BLOG".equals(action)) {
					mHandler.sendEmptyMessage(MSG_WHAT_SHOW_RELOAD);
				}
			}
		};
		IntentUtils.registerReceiverForUpdateBlog(this, mReceiver);
	}

	private void initView() {
		mContentView = findViewById(R.id.content_view);
		mViewContainer = (RelativeLayout) findViewById(R.id.view_container);
		View mLoadStatelView = (View) findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);

		findViewById(R.id.back_btn).setOnClickListener(this);
		mMenuBtn = findViewById(R.id.menu_btn);
		mMenuBtn.setOnClickListener(this);
		mBottomView = findViewById(R.id.bottom_footer);
		mAvatarSmall = (ImageView) findViewById(R.id.avatar_small);
		mUserName = (TextView) findViewById(R.id.user_name);
		mPostTime = (TextView) findViewById(R.id.post_time);
		mCommentCount = (TextView) findViewById(R.id.comment_count);
		ImageView share = (ImageView) findViewById(R.id.share);
		mFavorites = (CheckBox) findViewById(R.id.favorites);
		// A CheckBox has already toggled its state when onClick runs, so isChecked() is the state
		// the user asked for. Logged-out users get the box flipped back and the login screen.
		// Logged-in users get the local count adjusted, floored at zero (0 stays 0 on unfavorite),
		// before the request; the label text changes only when the server's count comes back.
		mFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPost.is_favorite = mFavorites.isChecked();
				if (!AppUtil.checkLoginState()) {
					mFavorites.setChecked(!mFavorites.isChecked());
					IntentUtils.startLoginStartActivity(ContentActivity.this, PAGE_TAG,PAGE_TAG, mPost.post_id);
					overridePendingTransition(R.anim.in_from_bottom,R.anim.out_from_stop);
				} else {
					if(mFavorites.isChecked()){
						mPost.favorites = mPost.favorites +1;
					}else{
						if(mPost.favorites>0){
							mPost.favorites = mPost.favorites -1;
						}
					}
					putFavorite(mFavorites.isChecked());
				}
			}
		});

		mAvatarSmall.setOnClickListener(this);
		mCommentCount.setOnClickListener(this);
		share.setOnClickListener(this);

		mDeleteView = findViewById(R.id.delete_layout);
		// Added over the whole layout with FILL_PARENT so its share and menu popups overlay the
		// post.
		mPopWindows = new PopWindowContainerView(this);
		mPopWindows.setCallBack(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(mPopWindows, layoutParams);
	}
	/**
	 * Needs mPost and mSite set; called from handleMsg after each successful load, replacing
	 * whatever body was built before.
	 */
	public void setData() {
		// The menu button is shown when the post allows deletion and is not hidden again by this
		// method.
		if (mPost.delete) {
			mMenuBtn.setVisibility(View.VISIBLE);
		}
		// Clearing first keeps a reload after editing from stacking a second body under the first.
		mViewContainer.removeAllViews();
		if(POST_TYPE.equalsIgnoreCase(mPost.type)){//文字内容
			mWebView_layout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.content_text_blog_layout, null, false);
			mWebView= (BaseWebView) mWebView_layout.findViewById(R.id.webview);
			mWebViewLableLayout = mWebView_layout.findViewById(R.id.webview_lables_layout);
			mWebLablesContainer = (WordWrapView) mWebView_layout.findViewById(R.id.tags_view);
			if(mWebView!=null){
				mWebView.setWebChromeClient(new WebChromeClient());
				mWebView.setWebViewClient(mWebViewClient);
				// Uses mWebViewClient so later link taps pass through shouldOverrideUrlLoading;
				// the label block is revealed by MSG_WHAT_SHOW_LABLES_VIEW once the page finishes.
				mWebView.loadUrl(mPost.app_url);
			}
			mWebLablesContainer.removeAllViews();
			addLableView(mWebLablesContainer,mPost.tags);
			mViewContainer.addView(mWebView_layout);
		}else{//图片的内容
			mPullToRefreshListView = (PullToRefreshListView) LayoutInflater.from(this).inflate(R.layout.content_pic_blog_layout, null, false);
			// Pull-to-refresh is turned off; the widget serves only as a list holder.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mListView = mPullToRefreshListView.getRefreshableView();
			footerView = LayoutInflater.from(this).inflate(R.layout.content_footer, null,false);
			mFooterLablesLayout = footerView.findViewById(R.id.footer_lables_layout);
			mFooterLablesContainer = (WordWrapView) footerView.findViewById(R.id.tags_view);
			if(footerView!=null){
				// The caption prefers the post content; with no content it falls back to the
				// excerpt of the single image, and posts with several images keep the inflated
				// text.
				if(!TextUtils.isEmpty(mPost.content)){
					((TextView)footerView.findViewById(R.id.excerpt)).setText(mPost.content);
				}else if(mPost.images!=null&&mPost.images.size()==1){
					((TextView)footerView.findViewById(R.id.excerpt)).setText(mPost.images.get(0).excerpt);
				}
				((TextView)footerView.findViewById(R.id.title)).setText(mPost.title);
			}
			mFooterLablesContainer.removeAllViews();
			// The label block is shown when at least one non-empty tag produced a view, e.g. {"",
			// null-free "a"} shows it, {} or null hides it.
			if(addLableView(mFooterLablesContainer,mPost.tags)){
				mFooterLablesLayout.setVisibility(View.VISIBLE);
			}else{
				mFooterLablesLayout.setVisibility(View.GONE);
			}
			mContentAdapter = new ContentAdapter(this, PAGE_TAG);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			footerView.setLayoutParams(layoutParams);
			// The footer is added before setAdapter, which older ListView versions require for
			// footers.
			mListView.addFooterView(footerView);
			mContentAdapter.setList(mPost.images);
			mContentAdapter.setPostData(mPost, mSite);
			mListView.setAdapter(mContentAdapter);
			mViewContainer.addView(mPullToRefreshListView);
		}
		mUserName.setText(mSite.name);
		mPostTime.setText(Utils.getTimeStr(mPost.published_at));
		mCommentCount.setText(String.valueOf(mPost.comments));
		ImageLoaderUtils.displayImage(mSite.getIcon(),mAvatarSmall, R.drawable.all_head64);
		mFavorites.setText(String.valueOf(mPost.favorites));
	}
	/***
	 * 添加标签
	 * @param pTagView
	 * @param tags
	 */
	private boolean addLableView(WordWrapView pTagView,String[] tags) {
		// Inflates one label per non-empty tag and returns whether any were added; e.g.
		// {"a","","b"} adds two views and returns true, null adds none and returns false. Each
		// label carries its tag name as view tag, and its clicks reach onClick's lable_text case.
		pTagView.removeAllViews();
		if (tags != null) {
			for (String tagname : tags) {
				View view = ViewInflater.inflate(this, R.layout.lable_layout);
				TextView lable = (TextView) view.findViewById(R.id.lable_text);
				if (!TextUtils.isEmpty(tagname)) {
					lable.setText(tagname);
					lable.setTag(tagname);
					lable.setOnClickListener(this);
					pTagView.addView(view);
				}
			}
		}
		return	pTagView.getChildCount()>0;
	}
	/***
	 *  判断标签是否为活动标签
	 */
	private boolean checkTagNameIsEvent(String pTagName,String[] eventTags){
		// Returns false when eventTags is null or empty. The loop walks mPost.event_tags with
		// case-sensitive equals; onClick passes mPost.event_tags, so guard and loop see the same
		// array.
		boolean isEventTagName = false;
		if(eventTags!=null&&eventTags.length>0){
			List<String> event_tags = Arrays.asList(mPost.event_tags);
			for(String tagName:event_tags){
 				if(tagName.equals(pTagName)){//包含
					isEventTagName = true;
					break;
				}
			}
		}
		return isEventTagName;
	}

	@Override
	public void onClick(View view) {
		// Also receives the buttons of the popup menus (edit, delete, confirm, cancel), all keyed
		// by view id.
		int id = view.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.out_from_stop, R.anim.out_from_bottom);
			break;
		case R.id.comment_count:
			IntentUtils.startCommentActivity(this,mPost.post_id, mPost.rqt_id,PAGE_TAG);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
			break;

		case R.id.avatar_small:
			IntentUtils.startMinePageActivity(this, mSite.site_id,PAGE_TAG);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;

		case R.id.share:
			ShareInfoBean info = new ShareInfoBean();
			info.setReferer(mReferer);
			info.setPosition(PAGE_TAG);
			info.setRqt_id(mPost.rqt_id);
			info.setPost_id(mPost.post_id);
			info.setType("blog");
			info.setUsrName(mSite.name);
			info.setContent(mPost.excerpt); // 填充分享数据
			info.setTitle(mPost.title);
			info.setTargetUrl(mPost.url);
			// Only the first image feeds the share picture, built from the image_url resource with
			// its user_id, "g" and img_id; posts without images share no picture.
			List<ImageEntity> images = mPost.images;
			// 首先判断是否有图片
			if (images != null && images.size() > 0) {
				String gImage = getResources().getString(R.string.image_url, images.get(0).user_id, "g", images.get(0).img_id);
				info.setmRemoteImg("https://photo.evvidex.com" + gImage);
			}
			// After the type is set the popup is fetched, and it gets the share data only if it is
			// a SharePopWindowNew.
			mPopWindows.setPopWindowType(10000,mHandler);
			PopupWindow popupWindow = mPopWindows.getPopupWindow();
			if(popupWindow instanceof SharePopWindowNew){
				((SharePopWindowNew)popupWindow).setShareInfo(info);
			}
			mPopWindows.showWindowContainer();
			break;
			
		case R.id.menu_btn://删除或者编辑
			// Opens the menu in its edit/delete choice form (false); blog_dele_btn later switches
			// it to the confirm form through the handler.
			mPopWindows.setPopWindowType(10001,mHandler);
			PopupWindow menuPopWindow = mPopWindows.getPopupWindow();
			if(menuPopWindow!=null&&menuPopWindow instanceof UpdateMenuPopWindow){
				((UpdateMenuPopWindow)menuPopWindow).setPopWindowType(false);
			}
			mPopWindows.showWindowContainer();
			break;
			
		case R.id.lable_text:
			String tagName = (String) view.getTag();//点击获取标签名字
			if(!TextUtils.isEmpty(tagName)){
				// Event tags open the event page, other tags the tag list, both with the tag name
				// and no id.
				if(checkTagNameIsEvent(tagName, mPost.event_tags)){
					IntentUtils.startEventDetailActivity(this, null, tagName,PAGE_TAG);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}else{//如果是一般标签
					IntentUtils.startTagListActivity(this,null, tagName,PAGE_TAG);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}
			}
			break;
		case R.id.blog_edit_btn://编辑按钮
			// Copies the post into a PicBlogEntity, turning null tag or event-tag arrays into
			// empty lists and each image into a selected network photo keyed by its img_id. A
			// saved edit returns here through the EDIT_BLOG broadcast, which reloads the post.
			mPopWindows.dismissWindowContainer();
			PicBlogEntity picBlogEntity = new PicBlogEntity();
			picBlogEntity.title = mPost.title;
			picBlogEntity.post_id = mPost.post_id;
			picBlogEntity.description = mPost.content;
			picBlogEntity.tags = mPost.tags != null ? Arrays.asList(mPost.tags) : new ArrayList<String>();
			picBlogEntity.event_tags = mPost.event_tags != null ? Arrays.asList(mPost.event_tags) : new ArrayList<String>();
			picBlogEntity.mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();
			for(ImageEntity img:mPost.images != null ? mPost.images : new ArrayList<ImageEntity>()){
				PhotoUpImageItem item = new PhotoUpImageItem();
				item.setImgUploadId(img.img_id);
				item.setDescription(img.description);
				item.setSelected(true);
				item.setNetPohto(true);//设置为网络图片
				picBlogEntity.mSelectedPhotoList.add(item);
			} 
			//打开编辑blog界面
			IntentUtils.startEditBlogActivity(this, picBlogEntity);
			break;
			
		case R.id.blog_dele_btn://删除
			// Routed through the handler so the choice popup is dismissed before the confirm form
			// is shown.
			mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DELTEL_POP);
			break;
		// The overlay stays visible until a non-null delete reply or an error arrives.
		case R.id.blog_confirm_dele_btn://确认删除
			mPopWindows.dismissWindowContainer();
			mDeleteView.setVisibility(View.VISIBLE);
			deleteBlogData();//执行删除
			break;
		case R.id.cancel_btn://取消按钮(包含共享和删除)
			mPopWindows.dismissWindowContainer();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void fristLoad() {
		// The request is asynchronous, so showing the loading state after submitting still
		// precedes any reply.
		postContentData(mPostId);
		showLoading();
	}

	private Map<String, String> getParams_2() {
		// Shared by the favorite and delete requests; reads mPost.rqt_id, so a post must have
		// loaded.
		Map<String, String> userParams = new HashMap<String, String>();
		userParams.put("rqt_id", mPost.rqt_id);
		userParams.put("referer",  MonitorHelper.getPosition(mReferer));
		userParams.put("position",  MonitorHelper.getPosition(PAGE_TAG));
		return userParams;
	}
	
	/****
	 * 删除listener 
	 */
	private Response.Listener<DeleBlogResultEntity> mDeleteBolgListener = new Response.Listener<DeleBlogResultEntity>() {
		@Override
		public void onResponse(DeleBlogResultEntity response) {
			if (response != null) {
				mDeleteView.setVisibility(View.GONE);
				String result = response.result;
				// Only a SUCCESS result, in any case, closes the page; other results just hide the
				// overlay and leave the post shown.
				if (!"ERROR".equalsIgnoreCase(result) && "SUCCESS".equalsIgnoreCase(result)) {
					ToastUtils.showToast(ContentActivity.this, "删除成功");
					// The delete broadcast goes out before finish so listening screens can drop
					// the post.
					sendBroadcast();//发送广播；
					finish();
				}
			}
		}
	};
	private void deleteBlogData(){
		Map<String, String> userParams = getParams_2();
		String userUrl = String.format(Urls.TC_USER_DELTE_POST_DELETE,mPost.post_id);
		// Errors go to this activity's onErrorResponse, which hides the delete overlay.
		DeleteBlogResquest request = new DeleteBlogResquest(Request.Method.DELETE,userUrl, userParams,mDeleteBolgListener, this);
		request.submit();
	}

	private void postContentData(String postid) {
		Map<String, String> userParams = new HashMap<String, String>();
		String userUrl = String.format(Urls.TC_USER_GET_POST, postid);
		ContentResquest request = new ContentResquest(userUrl, userParams,this, this);
		request.submit();
	}
	private Response.Listener<FavoriteResultEntity> mFavoriteResultListener = new Response.Listener<FavoriteResultEntity>() {
		@Override
		public void onResponse(FavoriteResultEntity response) {
			if (response != null) {
				String result = response.result;
				// An ERROR reply unchecks the box and shows the server message; SUCCESS posts the
				// server's count to the handler for the label.
				if ("ERROR".equalsIgnoreCase(result)) {
					mFavorites.setChecked(false);
					ToastUtils.showToastDefault(ContentActivity.this, response.message);
				} else if ("SUCCESS".equalsIgnoreCase(result)) {
					Message msg = new Message();
					msg.obj = response.favoriteCount;
					msg.what = MSG_WHAT_FAVORITE_COUNT;
					mHandler.sendMessage(msg);
				}
			}
		}
	};
	private void putFavorite(final boolean isFaverite) {
		Map<String, String> params = getParams_2();
		String url = String.format(Urls.TC_USER_PUT_FAVORITES, mPost.post_id);
		// A failed request undoes the change made in the click.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the click's change: favoriting from 5 to 6 and then failing sets the
				// count back to 5 and unchecks the box.
				mPost.is_favorite = !isFaverite;
				mPost.favorites += isFaverite ? -1 : 1;
				mFavorites.setChecked(!isFaverite);
			}
		};
		// Favoriting uses PUT and unfavoriting DELETE on the same URL with the same params.
		if(isFaverite){
			new FavoriteResquest(Request.Method.PUT, url, params, mFavoriteResultListener,errorListener).submit();
		}else{
			new FavoriteResquest(Request.Method.DELETE, url, params, mFavoriteResultListener,errorListener).submit();
		}
	}

	@Override
	public void onResponse(ContentDetailEntity response) {
		if (response != null) {
			if("SUCCESS".equalsIgnoreCase(response.result)){
				loadingFinished();
				if (response.posts != null) {
					mPost = response.posts.get(0);
				}
				if (response.sites != null) {
					mSite = response.sites.get(0);
				}
				// Posted to the handler so setData runs on the main looper.
				mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_CONTENT);
			}else{
				showError();
			}
		} 
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Shared by the content and delete requests. Without a loaded post the error state is
		// shown; if a reload fails after a post was shown, the old post stays on screen.
		mDeleteView.setVisibility(View.GONE);
		if (mPost == null) {
			showError();
		} else {
			loadingFinished();
		}
	}

	/**
	 * 发送删除blog的广播
	 */
	private void sendBroadcast() {
		// Sent through LocalBroadcastManager, so it reaches receivers registered with it in this
		// app.
		Intent intent = new Intent("android.intent.action.DELETE_BLOG");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		mStartTime = System.currentTimeMillis();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// E.g. resumed and stopped 4000 ms later reports 4000 as the duration.
		long durationTime = System.currentTimeMillis() - mStartTime;
		// 帖子未加载成功时不上报
		if (mPost != null) {
			MonitorHelper.getInstance(this).addImpression(
					mPost.rqt_id, PAGE_TAG, mPostId, durationTime,mReferer,null);
		}
		if (mWebView != null) {
			// Pauses the page when the activity stops.
			mWebView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPopWindows!=null){
			mPopWindows.destoryPopupWindow();//销毁popupWindow
		}
		// mWebView may already be null if onBackPressed destroyed it.
		if(Build.VERSION.SDK_INT>=11&&mWebView!=null){
			mWebView.destroy();
		}
		if(mReceiver!=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		}
	}

	private boolean isPostOrigin(String url) {
		// True when link and app_url share scheme and host, compared without case; path and port
		// are ignored. A link differing only in path matches; one using http where app_url uses
		// https does not.
		if (mPost == null || TextUtils.isEmpty(mPost.app_url) || TextUtils.isEmpty(url)) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri origin = Uri.parse(mPost.app_url);
		String host = target.getHost();
		String scheme = target.getScheme();
		return host != null && host.equalsIgnoreCase(origin.getHost())
				&& scheme != null && scheme.equalsIgnoreCase(origin.getScheme());
	}

	@Override
	public void onBackPressed() {
		// While the popup container shows, back closes it instead of leaving.
		if (isFinishing()) {
			return;
		} else {
			if (mPopWindows != null && mPopWindows.isShowing()) {
				mPopWindows.dismissWindowContainer();
			} else {
				Intent intent = null;
				// When this is the task's only activity, the app's launch intent is started after
				// finishing so back lands in the app.
				if (isTaskRoot()) {
					intent = ToolUtils.getLaunchIntentForPackage(this,getPackageName());
				}
				if (mWebView != null) {
					// Destroyed and nulled here so onDestroy skips a second destroy.
					mWebView.destroy();
					mWebView = null;
				}
				finish();
				if (intent != null) {
					startActivity(intent);
				}
				overridePendingTransition(R.anim.in_from_stop,
						R.anim.out_from_bottom);
			}
		}
	}
	
	
	private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String pUrl) {
        	// Each link navigation handed to this method is reloaded with a platform header; the
        	// stored user token is added only for links on the post's own origin. Returning true
        	// tells the WebView the load was handled here.
        	Map<String, String> headers = new HashMap<String, String>();
        	String userToken = SharedPrefHelper.getInstance().getSp().getString("user_token", null);
        	if (!TextUtils.isEmpty(userToken) && isPostOrigin(pUrl))
        		headers.put("token", userToken);
        	headers.put("platform", "android");
            view.loadUrl(pUrl, headers);
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	// Without a connection the no-connect state is shown; otherwise loading ends and the
        	// label block is revealed 100 ms later through the handler.
        	if (!Utils.isConnected(ContentActivity.this)) {
				showNoConnect();
			} else {
				loadingFinished();
				mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_LABLES_VIEW, 100);
			}
			super.onPageFinished(view, url);
        }
    };
}
