/*
 * Shows a paged list of users from the hot-user endpoint, ten per request, with scroll-to-bottom
 * loading, row taps that open a user page, and a follow toggle on each row. onCreate builds the
 * views and calls firstLoad, which sets mRefreshType to 0 and requests page 1. The scroll listener
 * sets mRefreshType to 1 and requests mCurrentPage + 1. Every response goes to the single
 * mHotUserHandler, which reads mRefreshType to decide whether to replace or append rows, and
 * advances mCurrentPage only when a non-empty page arrives. mIsLoading stops a second load-more
 * from starting until the handler's end callback clears it.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.entity.HotUserEntity;
import com.ss.android.evvidex.common.entity.HotUserListEntity;
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.dynamic.controller.MessageDynamicFragment;
import com.ss.android.evvidex.find.controller.SearchActivity;
import com.ss.android.evvidex.mine.model.UserHttpAgent;
import com.ss.android.evvidex.setting.model.HotUsersAdapter;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.android.util.ToolUtils;
import platform.http.HttpAgent;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;

@PageName("page_user_list")
public class HotUsersActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HotUsersAdapter.Callback {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private HotUsersAdapter mHotUserListAdapter;
    /**
     * Number of the last page merged into the list. It starts at 1, so the first load-more asks
     * for page 2.
     */
    private int mCurrentPage = 1;// 当前加载到的页
    /**
     * Request mode that the shared response handler reads. 0 means a first load, which replaces
     * the rows; 1 means load-more, which appends them and also resets mIsLoading in end.
     */
    private int mRefreshType = 0;
    /**
     * Set when a load-more request is issued and cleared in the handler's end callback, so
     * scrolling cannot start overlapping page requests.
     */
    private boolean mIsLoading = false;
    private ListFooter mListFooter;
    private View mFooterView;
    private List<HotUserEntity> mHotUserList;
    /**
     * Optional "hotday" extra. It is sent as the "hot_day" value only when non-empty.
     */
    private String mHotDay;
    /**
     * Follow checkbox most recently tapped. The asynchronous follow callback reads this field, not
     * its own view, when the request returns.
     */
    private CheckBox mCurrentCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mHotDay = extras.getString("hotday");
        }

        TextView title = (TextView) this.findViewById(R.id.page_title);
        title.setText("热搜摄影师");

        this.findViewById(R.id.left_btn).setOnClickListener(this);
        //搜索
        TextView btn = (TextView) this.findViewById(R.id.right_btn);
        Drawable img = getResources().getDrawable(R.drawable.search_icon);
        btn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        btn.setOnClickListener(this);


        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mFooterView = ViewInflater.inflate(this, R.layout.list_footer);

        // The footer's loadMore only shows the spinner. Pages are actually requested by
        // mOnScrollListener.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            public void loadMore() {
                mListFooter.showLoading();
            }
        };
        // Kept hidden until a load-more starts. The handler's end callback hides it again.
        mListFooter.hide();

        mPullToRefreshListView.setOnScrollListener(mOnScrollListener);
        mPullToRefreshListView.setOnItemClickListener(this);

        mHotUserListAdapter = new HotUsersAdapter(this, this, this);
        mHotUserList = new ArrayList<HotUserEntity>();
        // The adapter is bound to mHotUserList from the start, and the handler later passes the
        // same list back to setList after merging.
        mHotUserListAdapter.setList(mHotUserList);
        mListView.setAdapter(mHotUserListAdapter);
        mListView.setOnItemClickListener(this);

        //将加载view交给BaseActivity管理
        setLoadView(findViewById(R.id.loading_view));

        firstLoad();
    }

    private JsonResponseHandler<HotUserListEntity> mHotUserHandler = new JsonResponseHandler<HotUserListEntity>() {
        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            return HotUsersActivity.this;
        }

        @Override
        public void success(@NotNull HotUserListEntity data) {
            // A null author_list skips all processing, including onRefreshComplete. The end
            // callback still runs.
            if (data.author_list != null) {
                int len = data.author_list.size();
                List<HotUserEntity> list = mHotUserListAdapter.getList();
                // An empty page leaves both the rows and mCurrentPage unchanged.
                if (len > 0) {
                    // First load: the page counter is reset to 1. The adapter's list and
                    // mHotUserList are both cleared before the new rows are copied in.
                    if (mRefreshType == 0) {
                        mCurrentPage = 1;
                        //清空list，从第0个开始
                        list.clear();
                        mHotUserList.clear();
                        mHotUserList.addAll(data.author_list);
                    } else {
                        // Load-more: the counter advances only after a page arrives. For example,
                        // with mCurrentPage at 2, page 3 arrives, the counter becomes 3, and the
                        // next request asks for page 4.
                        mCurrentPage++;
                        mHotUserList.addAll(data.author_list);
                    }

                    mHotUserListAdapter.setList(mHotUserList);
                }

                mPullToRefreshListView.onRefreshComplete();

                // The empty state appears only when nothing is listed after merging. An empty
                // load-more page keeps the existing rows.
                if (mHotUserListAdapter.getList().size() <= 0) {
                    showNoContent();
                }

            }
        }

        @Override
        public void errNoFailed(@NotNull ErrNoFailedResult result) {
            // The full error view appears only when no rows are shown. Otherwise existing rows
            // stay and only the dialog appears.
            if (mHotUserListAdapter.getList().size() <= 0) {
                showError();
            }
            showMessageDialog(result.errNo, result.errMsg, false);
        }

        @Override
        public void end(IResult result) {
            // Runs after success or failure. Only load-more clears mIsLoading and hides the
            // footer, since a first load never sets them.
            loadingFinished();
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            }
        }
    };

    @Override
    public void firstLoad() {
        mRefreshType = 0;
        // 获取首页列表
        getHotUserList(1);
        showLoading();
    }

    @Override
    public int getViewLayout() {
        return R.layout.common_layout_list;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched through the clicked adapter view's own adapter. Anything that is not
        // a HotUserEntity is ignored.
        Object objItem = parent.getAdapter().getItem(position);
        if (objItem instanceof HotUserEntity) {
            HotUserEntity entity = (HotUserEntity) objItem;
            IntentUtils.startUserPageActivity(this, entity.site_id, getPageName());
            overridePendingTransition(getCompatInAnimResId(false), R.anim.in_from_left);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                Intent intent = SearchActivity.makeIntent(this, this);
                startActivity(intent);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                break;
            case R.id.hotuser_follow:
                // The tag is read as the row's index into mHotUserList and cast to Integer before
                // the CheckBox check.
                int item = (Integer) v.getTag();
                if (v instanceof CheckBox) {
                    mCurrentCheckBox = (CheckBox) v;
                    if (!AccountManager.instance().isLogin()) {
                        // The click has already flipped the checkbox, so a logged-out user gets it
                        // flipped back before the login screen opens.
                        mCurrentCheckBox.setChecked(!mCurrentCheckBox.isChecked());
                        IntentUtils.startLoginStartActivity(this, getPageName(), getPageName(), null);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        return;
                    }
                    HotUserEntity entity = mHotUserList.get(item);
                    // Optimistic update: the entity and the button text change before the request.
                    // The callback undoes them if it fails.
                    entity.is_following = mCurrentCheckBox.isChecked();
                    mCurrentCheckBox.setText(Utils.getFollowText(mCurrentCheckBox.isChecked(), entity.is_follower));
                    UserHttpAgent.updateUserFollowState(this, mCurrentCheckBox.isChecked(),
                            entity.site_id, getPageName(), new Function1<ContributionModel, Unit>() {
                        @Override
                        public Unit invoke(ContributionModel contributionModel) {
                            // A null model is the failure case. The checkbox is flipped back and
                            // its text is recomputed from the reverted state.
                            if (contributionModel == null) {
                                if (mCurrentCheckBox != null) {
                                    mCurrentCheckBox.setChecked(!mCurrentCheckBox.isChecked());
                                    mCurrentCheckBox.setText(Utils.getFollowText(mCurrentCheckBox.isChecked(), entity.is_follower));
                                }
                            } else {
                                // On success, a toast is shown from the model, and a
                                // UserSiteUpdateEvent is posted on the default EventBus.
                                ToastUtils.showCenter(contributionModel.isShowPoint());
                                EventBus.getDefault().post(new UserSiteUpdateEvent());
                            }
                            return null;
                        }
                    });


                    LogFacade.follow(mHotUserList.get(item).site_id, mCurrentCheckBox.isChecked() ? "Y" : "N", "", getPageName(), getPageRefer());

                }
                break;

            default:
                break;
        }
    }

    private void getHotUserList(int page) {
        // The optional hot_day value, the page size and the page number are collected as string
        // pairs and passed to HttpAgent.get with the shared handler.
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mHotDay)) {
            headers.put("hot_day", mHotDay);
        }
        // The page size of 10 is the same number that onScroll tests with len % 10.
        headers.put("count", String.valueOf(10));
        headers.put("page", String.valueOf(page));
        HttpAgent.get(Urls.TC_GET_HOT_USER, headers, mHotUserHandler);
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            int len = mHotUserListAdapter.getCount();
            // This is true only when the last row is visible and the list is not empty.
            if ((visibleItemCount + firstVisibleItem == totalItemCount) && len > 0) {
                // 判断上拉加载更多
                if ((len % 10 == 0) && !mIsLoading) {
                    mListFooter.showLoading();
                    mRefreshType = 1;
                    mIsLoading = true;
                    getHotUserList(mCurrentPage + 1);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        Intent launch = null;
        // When this activity is the root of its task, the app's launch intent is started first, so
        // leaving here does not exit the app.
        if (isTaskRoot()) {// 判断此activity是否是当前task中最下面的activity，也就是task中的第一个activity
            launch = ToolUtils.getLaunchIntentForPackage(this, this.getPackageName());
        }
        if (launch != null) {
            startActivity(launch);
        }
        // Reports RESULT_OK only when the referer is MessageDynamicFragment's page name.
        if (TextUtils.equals(mReferer, PageNameUtils.getName(MessageDynamicFragment.class))){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

}
