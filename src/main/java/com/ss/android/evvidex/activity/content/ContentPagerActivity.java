/*
 * Pages through a list of posts passed in the launching intent, starting at a given index, and
 * shows each page through ContentPagerAdapter. The activity and its adapter share
 * mTCActivityListPram.activityList. Edit broadcasts, favorite clicks and favorite failures change
 * posts in place and then call setList to redraw. Button clicks from pages and popups are sent to
 * onClick, which opens profile, comment, login and edit screens, shows share and menu popups, and
 * sends favorite and delete requests with Volley. Time spent on each page is stamped on its post
 * and reported as an impression on page change and on stop. Going back returns the list and, when
 * it changed, the current index to the caller.
 */
package com.ss.android.evvidex.activity.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.entity.FavoriteResultEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.TCActivityEntity;
import com.ss.android.evvidex.entity.TCActivityListPram;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.ViewPagerFixed;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;
import com.ss.android.evvidex.view.share.UpdateMenuPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentPagerActivity extends BaseActivity implements  PopWindowContainerView.Callback,ContentPagerAdapter.Callback,Response.ErrorListener{

	private ViewPagerFixed mViewPager;
	private PopWindowContainerView mPopWindows;
	private BroadcastReceiver mReceiver;
	
	private ContentPagerAdapter mPagerAdapter;
	private TCActivityListPram mTCActivityListPram;
	private int mInitialIndex;
	/**
	 * The page whose viewing time is being measured. It starts at the initial index and follows
	 * onPageSelected.
	 */
	private int mOldIndex = 0;
	private View mDeleteLoadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before inData, because the adapter and every request and impression use it.
		PAGE_TAG = "ContentPagerActivity";
		Bundle data = getIntent().getExtras();
		// Extras must be present, and "key" must hold the list, because both are read without null
		// checks.
		mInitialIndex = data.getInt("index",0);
		mOldIndex = mInitialIndex;
		mTCActivityListPram = (TCActivityListPram)data.get("key");
		registerReceiver();
		// initView must run before inData, since inData uses mViewPager.
		initView();
		inData();
	}
	
	private void registerReceiver() {
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// When the edit screen broadcasts an updated post, that post replaces the one on
				// the current page and the adapter is reset to redraw it.
				if("android.intent.action.EDIT_BLOG".equals(action)) {
					PostEntity post = (PostEntity)intent.getSerializableExtra("data");
					if(post != null) {
						int currentIndex = mViewPager.getCurrentItem();
						mTCActivityListPram.activityList.get(currentIndex).post = post;
						mPagerAdapter.setList(mTCActivityListPram.activityList);
					}
				}
			}
		};
		IntentUtils.registerReceiverForUpdateBlog(this, mReceiver);
	}

	public void inData() {
		mPagerAdapter = new ContentPagerAdapter(this,this,PAGE_TAG);
		mPagerAdapter.setList(mTCActivityListPram.activityList);
		mViewPager.setAdapter(mPagerAdapter);
		// The listener is added after the jump to the first page, so that page never gets statTime
		// from onPageSelected. addImpression can then measure from mStartTime instead.
		mViewPager.setCurrentItem(mInitialIndex);
		mViewPager.addOnPageChangeListener(mOnPageChangeListener);
	}
	
	private void initView() {
		mViewPager = (ViewPagerFixed)findViewById(R.id.content_viewpager);
		mDeleteLoadingView = findViewById(R.id.delete_loading);
		mPopWindows = new PopWindowContainerView(this);
		mPopWindows.setCallBack(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(mPopWindows, lp);
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.viewpager_layout;
	}

	@Override
	protected void fristLoad() {}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Reports the page being left, then restarts the timer on the newly shown post.
			if(mOldIndex != position) {
				addImpression(mOldIndex);
			}
			PostEntity curPost = mTCActivityListPram.activityList.get(position).post;
			curPost.statTime = System.currentTimeMillis();
			mOldIndex = position;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageScrollStateChanged(int state) {}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			mPopWindows.dismissWindowContainer();
			break;
		case R.id.full_image:
			finish();
			overridePendingTransition(R.anim.in_from_stop,R.anim.out_from_bottom);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.menu_btn:
			// Opens the menu popup. Its delete button later switches this same popup into confirm
			// mode.
			mPopWindows.setPopWindowType(10001, null);
			mPopWindows.showWindowContainer();
			break;
		case R.id.avatar_small:
			String userid = (String)view.getTag();
			IntentUtils.startMinePageActivity(this, userid,PAGE_TAG);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.favorites:
			// The CheckBox has already toggled before onClick runs, so isChecked is the new state.
			// For logged-out users the toggle is undone and the login screen opens instead.
			if(view instanceof CheckBox) {
				CheckBox checkBox = (CheckBox)view;
				if(checkBox != null) {
					int index = (Integer)view.getTag();
					TCActivityEntity item = mTCActivityListPram.activityList.get(index);
					PostEntity post = item.post;
					boolean isChecked = checkBox.isChecked();
					if(! AppUtil.checkLoginState()) {
						checkBox.setChecked(!isChecked);
						IntentUtils.startLoginStartActivity(this, mReferer, PAGE_TAG, item.post.post_id);
						overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
						return;
					}else {
						// Optimistic update. For example, 10 favorites with the box now checked
						// become 11 and a PUT is sent, and if the request fails, putFavorite's
						// error listener restores 10 and is_favorite false.
						if(isChecked) {
							post.favorites+=1;
						}else {
							post.favorites-=1;
						}
						post.is_favorite = isChecked;
						checkBox.setText(String.valueOf(post.favorites));
						putFavorite(isChecked,post.post_id,post.rqt_id);
					}
				}
			}
			break;
			
		case R.id.comment_count:
			String postid = (String)view.getTag(R.id.tag_1);
			String rqt_id = (String)view.getTag(R.id.tag_2);
			IntentUtils.startCommentActivity(this, postid, rqt_id, PAGE_TAG);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
			break;
		case R.id.share:
		{
			// The tag holds the page index. The share info is attached only when the container
			// currently holds a SharePopWindowNew.
			int position = (Integer) view.getTag();
			TCActivityEntity entity =  mTCActivityListPram.activityList.get(position);
			if (entity != null && entity.post != null) {
				ShareInfoBean shareInfo = new ShareInfoBean();
				shareInfo.setReferer(mReferer);
				shareInfo.setPosition(PAGE_TAG);
				shareInfo.setRqt_id(entity.post.rqt_id);
				shareInfo.setPost_id(entity.post.post_id);
				shareInfo.setType("blog");
				shareInfo.setUsrName(entity.site.name);
				shareInfo.setContent(entity.post.excerpt);
				shareInfo.setTitle(entity.post.title);
				shareInfo.setTargetUrl(entity.post.url);

				List<ImageEntity> images = entity.post.images;
				if (images != null && images.size() > 0) {
					// The preview image is the post's first image, built with the same URL pattern
					// as the list thumbnails.
					String imageUrl = getResources().getString(R.string.image_url, images.get(0).user_id, "g", images.get(0).img_id);
					shareInfo.setmRemoteImg("https://photo.gallery.example" + imageUrl);
				}
				// 弹出菜单
				mPopWindows.setPopWindowType(10000, null);
				PopupWindow window = (PopupWindow) mPopWindows.getPopupWindow();
				if (window instanceof SharePopWindowNew) {
					window = (SharePopWindowNew) window;
					((SharePopWindowNew) window).setShareInfo(shareInfo);
				}
				mPopWindows.showWindowContainer();
			}
		}
			break;
		
		case R.id.blog_edit_btn:	//编辑按钮
			mPopWindows.dismissWindowContainer();
			// Copies the current page's post into a PicBlogEntity for the edit screen. Updated
			// posts come back through the EDIT_BLOG receiver.
			int currentIndex = mViewPager.getCurrentItem();
			TCActivityEntity editPost = mTCActivityListPram.activityList.get(currentIndex);
			PicBlogEntity picBlogEntity = new PicBlogEntity();
			picBlogEntity.title = editPost.post.title;
			picBlogEntity.post_id = editPost.post.post_id;
			picBlogEntity.description = editPost.post.content;
			picBlogEntity.tags = Arrays.asList(editPost.post.tags);
			picBlogEntity.event_tags = Arrays.asList(editPost.post.event_tags);
			picBlogEntity.mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();
			// Each existing image becomes a selected item flagged as a network photo. post.images
			// must be non-null here.
			for (ImageEntity Image : editPost.post.images) {
				PhotoUpImageItem item = new PhotoUpImageItem();
				item.setImgUploadId(Image.img_id);
				item.setDescription(Image.description);
				item.setSelected(true);
				item.setNetPohto(true);
				picBlogEntity.mSelectedPhotoList.add(item);
			}
			IntentUtils.startEditBlogActivity(this, picBlogEntity);
			break;
		case R.id.blog_dele_btn:	//删除按钮
			mPopWindows.dismissPopupWindow();
			PopupWindow popWin = (PopupWindow) mPopWindows.getPopupWindow();
			// The menu is hidden, switched to confirm mode with setPopWindowType(true), and shown
			// again. If the container holds another popup type, nothing reappears.
			if (popWin != null && popWin instanceof UpdateMenuPopWindow) {
				popWin = (UpdateMenuPopWindow) popWin;
				((UpdateMenuPopWindow) popWin).setPopWindowType(true);
				mPopWindows.setPopWindowType(10001, null);
				mPopWindows.showPopupWindow();
			}
			
			break;
		case R.id.blog_confirm_dele_btn: //确认删除
			// The loading view stays visible until the delete listener or onErrorResponse hides
			// it.
			mDeleteLoadingView.setVisibility(View.VISIBLE);
			deleteBlogData();
			mPopWindows.dismissWindowContainer();
			break;
		}
	}
	
	/**
	 * Checking the box sends PUT and unchecking sends DELETE to the same post URL, with the page
	 * and referer positions as parameters.
	 */
	private void putFavorite(boolean isFaverite, String postid, String rqt_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rqt_id", rqt_id);
		params.put("position", MonitorHelper.getPosition(PAGE_TAG));
		params.put("referer", MonitorHelper.getPosition(mReferer));
		String url = String.format(Urls.TC_USER_PUT_FAVORITES, postid);
		final boolean favorite = isFaverite;
		final String id = postid;
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The optimistic change made in onClick is undone and the page is redrawn.
				for (TCActivityEntity item : mTCActivityListPram.activityList) {
					// Posts are matched by post_id rather than by index.
					if (item != null && item.post != null && id != null && id.equals(item.post.post_id)) {
						item.post.favorites += favorite ? -1 : 1;
						item.post.is_favorite = !favorite;
						break;
					}
				}
				mPagerAdapter.setList(mTCActivityListPram.activityList);
			}
		};
		if (isFaverite) {
			new FavoriteResquest(Request.Method.PUT, url, params, mFavoriteResultListener, errorListener).submit();
		} else {
			new FavoriteResquest(Request.Method.DELETE, url, params, mFavoriteResultListener, errorListener).submit();
		}
	}
	
	private void deleteBlogData() {
		
		// Deletes the post on the current page. If that entry or its post is null, no request is
		// sent.
		int currentIndex = mViewPager.getCurrentItem();
		TCActivityEntity deletePost = mTCActivityListPram.activityList.get(currentIndex);
		if (deletePost == null || deletePost.post == null) {
			return;
		}
		
		Map<String, String> userParams = new HashMap<String, String>();
		String userUrl = String.format(Urls.TC_USER_DELTE_POST_DELETE, deletePost.post.post_id);

		 new DeleteBlogResquest(Request.Method.DELETE, userUrl, userParams, mDeleteBolgListener,this).submit();
	}

	/**
	 * Error listener for the delete request only; favorite requests use their own listener.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		mDeleteLoadingView.setVisibility(View.GONE);
	}

	private Response.Listener<FavoriteResultEntity> mFavoriteResultListener = new Response.Listener<FavoriteResultEntity>() {
		
		@Override
		public void onResponse(FavoriteResultEntity response) {
			if (response != null && "SUCCESS".equalsIgnoreCase(response.result)) {
				if ("unfavorite".equalsIgnoreCase(response.favoriteStatus)) {

				} else if ("favorite".equalsIgnoreCase(response.favoriteStatus)) {

				}
			}
		}
	};
	
	private Response.Listener<DeleBlogResultEntity> mDeleteBolgListener = new Response.Listener<DeleBlogResultEntity>() {

		@Override
		public void onResponse(DeleBlogResultEntity response) {
			
			if (response != null) {
				// The loading view is hidden only when a response object arrives.
				mDeleteLoadingView.setVisibility(View.GONE);
				String result = response.result;
				if ("ERROR".equalsIgnoreCase(result)) {
					
				} else if ("SUCCESS".equalsIgnoreCase(result)) {
					// On success, other screens are told through a local DELETE_BLOG broadcast,
					// and this screen closes through onBackPressed.
					ToastUtils.showToast(ContentPagerActivity.this, "删除成功");
					sendBroadcast();
					onBackPressed();
				}
			}
		}
	};
	
	private void sendBroadcast() {
		Intent intent = new Intent("android.intent.action.DELETE_BLOG");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	public void onBackPressed() {//关闭窗口
		// An open popup is closed first, and only the next back press leaves the screen.
		if(mPopWindows !=null && mPopWindows.isShowing()) {
			mPopWindows.dismissWindowContainer();
		}else {
			int currentIndex = mViewPager.getCurrentItem();
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("key",mTCActivityListPram);
			// "index" is set only when the page changed, and it is one more than the page index.
			// For example, starting at 2 and leaving at 4 returns 5, while leaving at 2 leaves the
			// key out.
			if (mInitialIndex != currentIndex) {
				b.putInt("index",currentIndex+1);
			}
			setResult(RESULT_OK, intent);
			intent.putExtras(b);
			finish();
			overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
		}
	}
	
	/**
	 * Impressions are recorded only for a valid index with a post, and only when viewing lasted
	 * over 2000 ms.
	 */
	private void addImpression(int pOldIndex) {
		int size = mTCActivityListPram.activityList.size();
		if(pOldIndex<size && pOldIndex>=0) {
			PostEntity post = mTCActivityListPram.activityList.get(pOldIndex).post;
			if(post != null) {
				long duration = System.currentTimeMillis()-post.statTime;
				// If the base activity's mStartTime is later than statTime (for example, statTime
				// was never stamped, or the screen came back to the foreground), the duration
				// counts from mStartTime instead.
				if(mStartTime>post.statTime){
					duration = System.currentTimeMillis()-mStartTime;
				}
				if(duration>2000)
					MonitorHelper.getInstance(this).addImpression(post.rqt_id, PAGE_TAG, post.post_id, duration, mReferer, null);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports the page shown when the activity stops, because onPageSelected only reports
		// pages that are left.
		addImpression(mOldIndex);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the popups, the pager's views and the local broadcast receiver registered in
		// onCreate.
		if(mPopWindows != null) {
			mPopWindows.destoryPopupWindow();
		}
		if(mViewPager != null) {
			mViewPager.removeAllViewsInLayout();
		}
		if(mReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		}
	}
}
