/*
 * Lets the user pick at least mLeastCount (3) tags from a grid and submit them. onCreate builds
 * the views, and fristLoad submits TagSelectListResquest with this activity as listener;
 * onResponse fills the adapter and gathers tags the server already marked checked. Grid taps
 * toggle a tag's checked flag and keep mSelectedTagList in step, and sendMessage posts a handler
 * message that handleMsg turns into either a count tip or an enabled submit button. Submit posts
 * the selected ids through TagsSelectedResquest, whose success listener records the account state
 * and opens the next screen. Errors from both requests arrive in onErrorResponse.
 */
package com.ss.android.evvidex.activity.tag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.TagEntity;
import com.ss.android.evvidex.entity.TagListEntity;
import com.ss.android.evvidex.main.MainActivity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.BaseScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagSelectActivity extends BaseActivity implements WeakHandler.IHandler, View.OnClickListener,
        BaseScrollView.ScrollViewListener, TagSelectAdapter.Callback, Response.Listener<TagListEntity>, Response.ErrorListener{

    /**
     * Runs handleMsg on the main looper, so changes to the bottom bar and the button are applied
     * on the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    public Bundle mBundle;

    private BaseScrollView mScrollView;
    private View mBottomView;
    private GridView mGridView;

    private TextView mSubmitTextView;

    public List<TagEntity> mTagList;
    /**
     * Holds the tags currently checked. Its size drives the submit state, and submit reads ids
     * only from this list, not from mTagList.
     */
    public List<TagEntity> mSelectedTagList = new ArrayList<>();
    private TagSelectAdapter mTagSelectAdapter;

    private final int WHAT_MSG_HIDE_BOTTOM = 101;
    private final int WHAT_MSG_SHOW_BUTTON = 102;
    private final int WHAT_MSG_SHOW_TIP = 103;

    private final int mLeastCount = 3; //至少要选择的tag个数

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_HIDE_BOTTOM:
                if (mBottomView.getVisibility() == View.VISIBLE) {
                    mBottomView.setVisibility(View.GONE);
                }
                mSubmitTextView.setEnabled(false);
                break;
            case WHAT_MSG_SHOW_BUTTON:
                if (mBottomView.getVisibility() == View.GONE) {
                    mBottomView.setVisibility(View.VISIBLE);
                }
                mSubmitTextView.setEnabled(true);
                // Restores the normal label, replacing the count tip set by WHAT_MSG_SHOW_TIP or
                // by initView.
                mSubmitTextView.setText(getResources().getString(R.string.tag_select_btn));
                break;
            // arg1 is the number of tags still missing, and submit is disabled. When it equals
            // mLeastCount, nothing is selected, so the initial tip shows.
            case WHAT_MSG_SHOW_TIP:
                if (mBottomView.getVisibility() == View.GONE) {
                    mBottomView.setVisibility(View.VISIBLE);
                }
                mSubmitTextView.setEnabled(false);
                String countTip = getString(R.string.tag_select_btn_tip, msg.arg1);
                if (msg.arg1 == mLeastCount) {
                    countTip = getString(R.string.tag_select_btn_tip_1, mLeastCount);
                }
                mSubmitTextView.setText(countTip);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mBundle = intent.getExtras();
        if(mBundle != null) {
            String name = mBundle.getString("tagname");
            if(!TextUtils.isEmpty(name)) {

            }
        }
        initView();
        fristLoad();

    }

    @Override
    protected int getViewLayout() {
        return R.layout.tags_select_activity;
    }

    /**
     * The adapter is given an empty mTagList first, so the grid and onErrorResponse see an empty
     * list until the server answers.
     */
    private void initView() {
        View mLoadStatelView = (View) findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mScrollView = (BaseScrollView) findViewById(R.id.scrollview);
        mScrollView.setScrollViewListener(this);
        mBottomView = findViewById(R.id.bottom_layout);
        mGridView = (GridView) findViewById(R.id.tags_gridview);
        mTagSelectAdapter = new TagSelectAdapter(this, this);
        mTagList = new ArrayList<TagEntity>();
        mTagSelectAdapter.setList(mTagList);
        mGridView.setAdapter(mTagSelectAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                if (obj != null && obj instanceof TagEntity) {
                    TagEntity tag = (TagEntity) obj;
                    // The flag is flipped on the entity itself, which the adapter reads when it
                    // redraws, so notifyDataSetChanged updates the checkbox image.
                    tag.checked = !tag.checked;
                    mTagSelectAdapter.notifyDataSetChanged();
                    // A checked tag is appended and an unchecked one removed; remove deletes only
                    // the first entry equal to the tag.
                    if(tag.checked)
                        mSelectedTagList.add(tag);
                    else
                        mSelectedTagList.remove(tag);
                    sendMessage(mSelectedTagList.size());
                }
            }
        });
        mGridView.setFocusable(false);

        mSubmitTextView = (TextView) findViewById(R.id.tag_submit);
        // Starts with the initial tip naming mLeastCount, the same text handleMsg shows when
        // nothing is selected.
        mSubmitTextView.setText(getResources().getString(R.string.tag_select_btn_tip_1, mLeastCount));
        mSubmitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tag_submit:
                ToastUtils.showToastDefault(this,"提交");
                Map<String, String> tagParams = new HashMap<>();
                // Each checked tag becomes a form field named tagIds[<tag_id>] with value "1", so
                // tag 7 sends tagIds[7]=1. A tag listed twice yields one field, because the map
                // key repeats.
                for(TagEntity tag : mSelectedTagList) {
                    if(tag.checked == true) {
                        tagParams.put("tagIds[" + tag.tag_id + "]", "1");
                    }
                }
                // The submit uses this activity as its error listener, so onErrorResponse has to
                // tell a failed submit from a failed list load.
                postTags(tagParams);
                break;
            default:
                break;
        }
    }

    @Override
    protected void fristLoad() {
        // The request is submitted before the loading view is shown. onResponse or onErrorResponse
        // later calls loadingFinished, showNoContent or showError.
        getTagList();
        showLoading();
    }

    private void getTagList() {
        Map<String, String> tagParams = new HashMap<>();
        new TagSelectListResquest(tagParams, this, this).submit();
    }

    private void postTags(Map<String, String> pTagParams) {
        new TagsSelectedResquest(pTagParams, mTagsSelectedListener, this).submit();
    }

    @Override
    public void onResponse(TagListEntity response) {
        if(response != null) {
            // tagmarks replaces the empty list built in initView. A null tagmarks leaves mTagList
            // null and shows the empty state.
            mTagList = response.tagmarks;
            if(mTagList != null) {
                loadingFinished();
                mSubmitTextView.setVisibility(View.VISIBLE);
                mTagSelectAdapter.setList(mTagList);
                // Tags the server already marked checked are added to the selection. The submit
                // state is updated only when at least one was found, so with none the initial tip
                // from initView stays.
                for(TagEntity tag :mTagList) { // 把已选中的加到已选列表中
                    if(tag.checked == true) {
                        mSelectedTagList.add(tag);
                    }
                }
                if(mSelectedTagList.size() > 0)
                    sendMessage(mSelectedTagList.size());
            } else {

                showNoContent();
            }

        } else {
            showNoContent();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed list load shows the error state, which offers a retry; a failed submit keeps
        // the list and tells the user.
        if (mTagList == null || mTagList.isEmpty()) {
            showError();
        } else {
            ToastUtils.showToastDefault(this, "提交失败，请重试");
        }
    }

    // 根据已选个数更新提交按钮的状态和提示
    private void sendMessage(int count) {
        // With mLeastCount 3, a count of 1 sends WHAT_MSG_SHOW_TIP with arg1 2, and a count of 0
        // sends arg1 3 for the initial tip. A count of 3 or more sends WHAT_MSG_SHOW_BUTTON.
        if (count >= mLeastCount) {
            mHandler.sendEmptyMessage(WHAT_MSG_SHOW_BUTTON);
        } else {
            Message msg = new Message();
            msg.arg1 = mLeastCount - count;
            msg.what = WHAT_MSG_SHOW_TIP;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onScrollChanged(BaseScrollView scrollView, int x, int y, int oldx, int oldy) {
        View contentView = (View) scrollView.getChildAt(0);
        // Shows the bottom bar once the view is scrolled to its end: content 2000 px tall, a
        // viewport of 1200 px and scrollY 800 give 2000 <= 2000. This method never hides the bar.
        if (scrollView != null && contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
            if (mBottomView != null && mBottomView.getVisibility() == View.GONE) {
                mBottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    private Response.Listener<BaseEntity> mTagsSelectedListener = new Response.Listener<BaseEntity>() {
        @Override
        public void onResponse(BaseEntity response) {
            // Only a result exactly equal to "SUCCESS" counts. Any other response, or null, leaves
            // the user on this screen with no message.
            if(response != null && "SUCCESS".equals(response.result)) {
                AppUtil.setAccountTagmarks(true);
                Toast.makeText(TagSelectActivity.this, response.message, Toast.LENGTH_SHORT).show();
                // mReferer is not set in this class. The value "LoginStartActivity" sends the user
                // back to that screen, and any other value opens MainActivity.
                if(TextUtils.equals(mReferer, "LoginStartActivity")){ //从登录页面启动
                    IntentUtils.startLoginStartActivity(TagSelectActivity.this);
                    TagSelectActivity.this.overridePendingTransition(R.anim.out_from_stop, R.anim.out_from_bottom);
                }else{

                    Intent intent = new Intent(TagSelectActivity.this, MainActivity.class);
                    TagSelectActivity.this.overridePendingTransition(R.anim.out_from_stop, R.anim.out_from_bottom);
                    TagSelectActivity.this.startActivity(intent);
                }

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
