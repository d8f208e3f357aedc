/*
 * Shows a grid of tags loaded from the server, lets the user toggle them, and submits the checked
 * ones once at least three are chosen. firstLoad requests the list through TagSelectListResquest,
 * and onResponse fills the adapter and seeds mSelectedTagList with tags the server already marks
 * checked. Each grid toggle updates mSelectedTagList and posts the new count through mHandler.
 * handleMsg then reveals the bottom bar and switches the submit button between enabled and a
 * countdown hint. Submitting sends the checked ids with TagsSelectedResquest, and on a SUCCESS
 * result mTagsSelectedListener leaves for the main screen or the login start screen, chosen by
 * mReferer.
 */
package com.ss.android.evvidex.feed.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bytedance.article.common.utility.collection.WeakHandler;
import com.ss.android.network.Method;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.entity.TagListEntity;
import com.ss.android.evvidex.common.entity.TagSelectEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.view.BaseScrollView;
import com.ss.android.evvidex.feed.model.TagSelectAdapter;
import com.ss.android.evvidex.feed.model.TagSelectListResquest;
import com.ss.android.evvidex.feed.model.TagsSelectedResquest;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import widget.RoundCornerButton;

/**
 * 显示标签列表
 */
@PageName("page_tag_guide")
public class TagSelectActivity extends BaseSwipeActivity implements WeakHandler.IHandler, View.OnClickListener, BaseScrollView.ScrollViewListener, 
		TagSelectAdapter.Callback, Response.Listener<TagListEntity>, Response.ErrorListener
{
	/**
	 * Backs the grid; its list is swapped from the initial empty list to the server list in
	 * onResponse.
	 */
	private TagSelectAdapter mTagSelectAdapter;
	/**
	 * Bound to the main looper with this activity as its handler, so every count message reaches
	 * handleMsg on the UI thread.
	 */
	private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
	/**
	 * Message code whose arg1 carries the current number of selected tags.
	 */
	private final int WHAT_MSG_SHOW_TIP = 103;

	/**
	 * Bottom bar; starts hidden and is shown by the first count message or by scrolling to the end
	 * of the content.
	 */
	private View mBottomView;
	private BaseScrollView mScrollView;

	private RoundCornerButton mSubmitTextView;

	/**
	 * Tags currently checked, in the order they were checked; its size drives the submit button
	 * text and state.
	 */
	public List<TagSelectEntity> mSelectedTagList = new ArrayList<TagSelectEntity>();

	/**
	 * Minimum number of tags before submitting is allowed.
	 */
	private  final int mLeastCount = 3;

	private GridView mGridView;

	/**
	 * List shown in the grid; onErrorResponse checks it to choose between the full error view and
	 * a toast.
	 */
	public List<TagSelectEntity> mTagList;

	/**
	 * Extras of the launching intent, or null when it carried none.
	 */
	public Bundle mBundle;

	@Override
	public void handleMsg(Message msg)
	{
		// Only WHAT_MSG_SHOW_TIP is handled; other codes are ignored.
		switch (msg.what)
		{
			case WHAT_MSG_SHOW_TIP:
			{
				// The bar is only ever revealed here, never hidden again.
				if (mBottomView.getVisibility() == View.GONE)
				{
					mBottomView.setVisibility(View.VISIBLE);
				}
				
				int tagCount = msg.arg1;
				// With mLeastCount 3: a count of 0 gives the tip_1 text with "3" and a disabled
				// button, 2 gives the tip text with "1", and 3 or more enables the button with its
				// normal label.
				if (mLeastCount <= tagCount)
				{
					mSubmitTextView.setEnabled(true);
					mSubmitTextView.setText(getResources().getString(R.string.tag_select_btn));
				}else
				{
					mSubmitTextView.setEnabled(false);
					String countTip = getString(R.string.tag_select_btn_tip_1,String.valueOf(mLeastCount) );
					// Once some tags are chosen, the hint shows how many are still missing rather
					// than the full minimum.
					if (tagCount > 0)
					{
						countTip = getString(R.string.tag_select_btn_tip,String.valueOf(mLeastCount - tagCount));
					}
					mSubmitTextView.setText(countTip);
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		mBundle = intent.getExtras();
		if (mBundle != null)
		{
			String name = mBundle.getString("eventName");
			
			if (!TextUtils.isEmpty(name))
			{

			}
		}

		// initView must run first because the request started by firstLoad answers into
		// onResponse, which uses the adapter and button created there.
		initView();
		firstLoad();
	}

	@Override
	protected int getViewLayout()
	{
		return R.layout.tags_select_activity;
	}

	private void initView()
	{
		// Registers the loading view with the base class before firstLoad shows the loading state.
		View mLoadStatelView = findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);
		mScrollView = (BaseScrollView) findViewById(R.id.scrollview);
		mScrollView.setScrollViewListener(this);
		mBottomView = (View) findViewById(R.id.bottom_layout);
		mGridView = (GridView)findViewById(R.id.tags_gridview);

		mTagSelectAdapter = new TagSelectAdapter(this,this);
		// Gives the adapter an empty list so the grid has data before the server answers.
		mTagList = new ArrayList<TagSelectEntity>();
		mTagSelectAdapter.setList(mTagList);
		mGridView.setAdapter(mTagSelectAdapter);
		// A tap flips the entity's checked flag in place, redraws the grid from that flag, and
		// mirrors the change into mSelectedTagList.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object obj = parent.getAdapter().getItem(position);
				if (null != obj && obj instanceof  TagSelectEntity)
				{
					TagSelectEntity selectEntity = (TagSelectEntity) obj;
					selectEntity.checked = !selectEntity.checked;
					mTagSelectAdapter.notifyDataSetChanged();
					if (selectEntity.checked)
					{
						mSelectedTagList.add(selectEntity);
					}
					else
					{
						// Removes the first element that equals the tapped entity.
						mSelectedTagList.remove(selectEntity);
					}
					// Every toggle reposts the count, so the button text follows each change.
					sendMessage(mSelectedTagList.size());
				}
			}
		});
		mGridView.setFocusable(false);
		mSubmitTextView = (RoundCornerButton)findViewById(R.id.tag_submit);
		// Same text handleMsg produces for a count of zero.
		mSubmitTextView.setText(getResources().getString(R.string.tag_select_btn_tip_1,String.valueOf(mLeastCount)));
		mSubmitTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
		case R.id.tag_submit:
		{
			// The button is enabled only once handleMsg has seen at least mLeastCount selections.
			postTags();
			break;
		}
		default:
		{
			break;
		}
		}
    }
	
	@Override
	protected void firstLoad()
	{
		// The activity is passed as both listeners, so success goes to onResponse and failure to
		// onErrorResponse.
		getTagList();
		showLoading();
	}
	
	private void getTagList()
	{
		Map<String, String> tagParams = new HashMap<String, String>();
		TagSelectListResquest request = new TagSelectListResquest(tagParams, this,this);
		request.submit();
	}

	private void postTags()
	{
		Map<String, String> tagParams = new HashMap<String, String>();
		// Each selected, still-checked tag becomes a key such as "tagIds[5]" with the value "1"; a
		// duplicated id collapses into one key.
		for (TagSelectEntity selectEntity : mSelectedTagList)
		{
			if (selectEntity.checked)
			{
				tagParams.put("tagIds[" + selectEntity.getTag_id() + "]" , "1");
			}
		}

		// Success is handled by mTagsSelectedListener, while failure shares onErrorResponse with
		// the list load.
		TagsSelectedResquest request = new TagsSelectedResquest(Method.POST,Urls.TC_TAG_POST_TAGLS,tagParams, mTagsSelectedListener, this);
		request.submit();
	}

	@Override
	public void onResponse(TagListEntity response) {
		if (response != null)
		{
			// A null response or a null tagmarks field falls through to the no-content view.
			mTagList = response.tagmarks;
			if (mTagList != null)
			{
				loadingFinished();
				mSubmitTextView.setVisibility(View.VISIBLE);  //显示底部的按钮
				mTagSelectAdapter.setList(mTagList);

				// Tags the server already marks checked count toward the minimum; if there are
				// none, no message is sent and the initial hint stays.
				for (TagSelectEntity selectEntity : mTagList )
				{
					if (selectEntity.checked)
					{
						mSelectedTagList.add(selectEntity);
					}
				}
				if (mSelectedTagList.size() > 0)
				{
					sendMessage(mSelectedTagList.size());
				}

			}else
			{
				showNoContent();
			}
		}else
		{
			showNoContent();
		}
	}

	private void sendMessage(int tagCount)
	{
		// A fresh Message is built on each call, with the count carried in arg1.
		Message msg = new Message();
		msg.arg1 = tagCount;
		msg.what = WHAT_MSG_SHOW_TIP;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onScrollChanged(BaseScrollView pScrollView, int x, int y, int oldx, int oldy)
	{
		View view = pScrollView.getChildAt(0);
		// Fires once the viewport bottom reaches the content end; for example, with content 2000
		// px tall and a 800 px viewport, the bar appears at scrollY 1200.
		if (pScrollView != null && view.getMeasuredHeight() <= pScrollView.getScrollY() + pScrollView.getHeight())
		{
			if (mBottomView != null && mBottomView.getVisibility() == View.GONE)
			{
				mBottomView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onErrorResponse(RequestError error)
	{
		// Before any list is shown a failure replaces the screen with the error view; afterwards,
		// including failed submits, only a toast appears and the grid is kept.
		if (mTagList == null || mTagList.isEmpty())
		{
			showError();
		}else
		{
			Toast.makeText(this, "数据请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	private Response.Listener<BaseEntity> mTagsSelectedListener = new Response.Listener<BaseEntity>()
	{
		@Override
		public void onResponse(BaseEntity response)
		{
			// A null response is ignored, and a result other than the exact string "SUCCESS" shows
			// the response code and message in a dialog.
			if (response != null)
			{
				if ("SUCCESS".equals(response.result))
				{
					// Sets the account's user_tagmarks entry to false before navigating away.
					AccountManager.instance().modify("user_tagmarks", false);
					// When the referer is the splash screen's page name, the flow continues to the
					// main activity; any other referer goes to the login start screen.
					if (TextUtils.equals(mReferer,PageNameUtils.getName( SplashActivity.class)))
					{
						IntentUtils.startMainActivity(TagSelectActivity.this,0,0, mReferer);
						finish();
						overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha);
					}else
					{				
						IntentUtils.startLoginStartActivity(TagSelectActivity.this);
						finish();
						overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right);						
					}
				}else
				{
					showMessageDialog(response.code, response.message);
				}
			}
		}
	};
	
	@Override
	public void onBackPressed()
	{
		// Uses the same exit animation as the non-splash success path.
		finish();
		overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right);
	}
}
