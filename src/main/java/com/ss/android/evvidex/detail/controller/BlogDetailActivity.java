/*
 * Shows one post's detail screen and picks a text or picture fragment from the post's type.
 * onCreate reads the post id and an optional PostCard from the extras; with a card it builds the
 * fragment at once, otherwise postBlogDetailData fetches the post and initFragment runs from the
 * success callback. The extras Bundle is kept in mBundle, updated with the loaded "post" and
 * handed to the fragment, and onDestroy reads it back to release cached data. Back presses go
 * first to the fragment registered through setSelectedFragment, then may return the like state,
 * relaunch the app or open a tag page.
 */
package com.ss.android.evvidex.detail.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BackHandledInterface;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.TCIntentBuilder;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.topic.model.TagHttpAgent;
import com.ss.android.evvidex.topic.model.TagInfoModel;
import com.ss.android.evvidex.util.SingletonDataCacheHolder;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.ActivityKt;
import platform.android.util.ToastUtils;
import platform.android.util.ToolUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;
import platform.social.SocialHelper;

public class BlogDetailActivity extends BaseSwipeActivity implements BackHandledInterface {

    public static String KEY_IS_LIKE = "is_like";

    public static String KEY_POST_ID = "post_id";

    public static String KEY_POP_INPUT = "pop_input";

    public static String KEY_JUMP_TO_COMMENT = "jump_to_comment";

    /**
     * Puts the id under "postid" and adds no PostCard, so onCreate fetches the post; rank and
     * search info travel as extras next to the page refer.
     */
    public static Intent makeIntent(String fromPageName, String postId, int rank, String searchAttachedInfo) {
        return new TCIntentBuilder()
                .append(BlogDetailActivity.class)
                .append("postid", postId)
                .appendPageRefer(fromPageName)
                .append("rank", rank)
                .append("search_attached_info", searchAttachedInfo)
                .build();
    }

    /**
     * A given PostCard goes into the extras so onCreate can skip the network request; without it
     * only the id is passed and the post is fetched.
     */
    public static Intent markIntent(Context context, PageRefer key, String postID, PostCard post) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        Bundle bundle = PageReferKt.newBundle(key);
        bundle.putSerializable("postid", postID);
        if (post != null) {
            bundle.putSerializable("post", post);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as the shorter overload, plus the jump-to-comment and pop-input flags, which reach the
     * fragment through the shared Bundle.
     */
    public static Intent markIntent(Context context, PageRefer key, String postID, PostCard post, String topicId, boolean jumpToComment, boolean popInput) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        Bundle bundle = PageReferKt.newBundle(key);
        bundle.putSerializable("postid", postID);
        if (post != null) {
            bundle.putSerializable("post", post);
        }
        bundle.putBoolean(KEY_JUMP_TO_COMMENT, jumpToComment);
        bundle.putBoolean(KEY_POP_INPUT, popInput);
        intent.putExtras(bundle);
        return intent;
    }

    private String mBlogType = null;
    /**
     * The intent's extras, passed as they are to the fragment, so anything put here before
     * initFragment runs (such as "post") is visible to it.
     */
    private Bundle mBundle = null;
    private String mPostId = null;
    private PostCard mPostCard = null;
    /**
     * Non-empty when the page should lead back to a topic; onBackPressed then opens that topic's
     * tag page instead of a normal back.
     */
    private String mBackTopicId = "";
    /**
     * Read from the "web_to_post" extra; it marks the loaded post and makes a back press report a
     * changed like state.
     */
    private boolean webToPost = false;

    private BackHandledFragment mBackHandedFragment;

    /**
     * Like state now (mLike) and at load time (initLike), compared on back press; both start
     * false, so for a card passed in the extras an updateLike(true) makes them differ.
     */
    private boolean mLike = false;
    private boolean initLike = false;

    private int mSearchRank = 0;

    @Override
    public int getViewLayout() {
        return R.layout.activity_blog_detail;
    }

    @Override
    public boolean includeSwipeLayout() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getSharedElementEnterTransition().setDuration(250);

        ActivityKt.fillStatusBarColor(this, R.color.baise_1, true, 1f);

        // Extras are required here; the id comes from "postid", the key both intent builders use,
        // and backTopicId falls back to "" when absent.
        mBundle = getIntent().getExtras();
        mPostId = mBundle.getString("postid");
        mBackTopicId = mBundle.getString("backTopicId", "");
        webToPost = mBundle.getBoolean("web_to_post", false);
        setLoadView(findViewById(R.id.loading_view));
        final Serializable serializable = mBundle.getSerializable("post");
        // Without a usable PostCard the post must be fetched, which needs an id; with an empty id
        // the method returns and no fragment is ever added.
        if (serializable == null || !(serializable instanceof PostCard)) {
            if (TextUtils.isEmpty(mPostId)) {
                return;
            }
            firstLoad();
        } else {
            mPostCard = (PostCard) serializable;
            initFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void firstLoad() {
        postBlogDetailData(mPostId);
    }

    private void initFragment() {
        // Only the exact type "text" gets the text fragment; any other type, null included, gets
        // the picture fragment.
        mBlogType = mPostCard.getType();
        if (TextUtils.equals("text", mBlogType)) {
            addTextFragment();
        } else {
            // Fills the item list from the post's images when it is missing and stores the card
            // again under "post" before the fragment is built from mBundle.
            if (mPostCard.mItemList == null || mPostCard.mItemList.size() <= 0) {
                mPostCard.mItemList = AppData.inst().getPostCardListForMeasureImages(mPostCard.getImages());
                mBundle.putSerializable("post", mPostCard);
            }
            addPicFragment();
        }
    }

    private void addTextFragment() {
        BlogDetailTextFragmentNew textFragment = BlogDetailTextFragmentNew.instantiation(mBundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, textFragment);
        // commitAllowingStateLoss lets this run from the network callback even if the activity
        // state was already saved.
        transaction.commitAllowingStateLoss();
    }

    private void addPicFragment() {
        BlogDetailPicFragment blogDetailPicFragment = BlogDetailPicFragment.make(mBundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setReorderingAllowed(true);
        transaction.replace(R.id.fragment_container, blogDetailPicFragment);
        transaction.commitAllowingStateLoss();
    }

    private void postBlogDetailData(final String postId) {
        DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<BlogDetailResult>() {
            @Override
            public void begin() {
                showLoading();
            }

            @Override
            public void end(IResult result) {
                // Hands the finished request's result to the shared detail handler together with
                // this page's load state manager.
                BaseActivity.handleDetailResult(result, mLoadStateManager);
            }

            @Override
            public void success(@NotNull BlogDetailResult result) {
                // The item list is computed before the null check; a null result or post then
                // stops here without touching the page.
                if (result != null && result.post != null) {
                    result.post.mItemList = AppData.inst().getPostCardListForMeasureImages(result.post.getImages());
                }
                if (result == null || result.post == null) {
                    return;
                }
                mPostCard = result.post;
                // Stored in mBundle before initFragment so both the fragment and onDestroy see the
                // fetched post.
                mBundle.putSerializable("post", mPostCard);
                if (webToPost) {
                    mPostCard.postFromCourseSelect = true;
                }

                // Both like fields start from the server's favorite flag, so only later updateLike
                // calls can make them differ.
                mLike = mPostCard.is_favorite;
                initLike = mPostCard.is_favorite;
                initFragment();
            }

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                // Ties the request to this activity as its page lifecycle.
                return BlogDetailActivity.this;
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult result) {
                // Error number 2 shows the server's message and closes the page; the result is
                // marked handled, and super still runs for every error.
                if (result.errNo == 2) {
                    result.setIsHandled(true);
                    ToastUtils.show(result.errMsg);
                    finish();
                }
                super.errNoFailed(result);
            }
        });
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Nullable
    @Override
    public BackHandledFragment getSelectedFragment() {
        return mBackHandedFragment;
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }

        // The selected fragment consumes the press when its onBackPressed returns true; otherwise
        // the activity handles it.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (webToPost) {
                // WEB_TO_BLOG_DETAIL_RESULT_CODE is set only for pages opened from the web, and only
                // when the like state changed. It carries the post id and the new state.
                if (initLike != mLike) {
                    Intent intent = new Intent();
                    // The result uses KEY_POST_ID ("post_id"), not the "postid" key of the
                    // incoming extras.
                    intent.putExtra(KEY_POST_ID, mPostCard.getPost_id());
                    intent.putExtra(KEY_IS_LIKE, mLike);
                    setResult(IntentUtils.WEB_TO_BLOG_DETAIL_RESULT_CODE, intent);
                }
            }
            if (mBackTopicId.equals("")) {
                // With no fragment back stack and this activity as the task root, the app's launch
                // intent is started so back leads into the app instead of closing the task;
                // otherwise it pops a fragment or goes back normally.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    Intent intent = null;
                    if (isTaskRoot()) {
                        intent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
                    }
                    if (intent != null) {
                        finish();
                        startActivity(intent);
                        overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right);
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                }
                // finish() below runs right away; the tag page opens later, and only if the tag
                // info request succeeds, using the loaded tag name.
                TagHttpAgent.getNewTagInfo(String.valueOf(mBackTopicId), new JsonResponseHandler<TagInfoModel>() {
                    @Override
                    public void success(@NotNull TagInfoModel tagInfoModel) {
                        Intent intent = TagPageActivity.makeIntent("push", mBackTopicId, tagInfoModel.tagName, mPostId, "最热", true);
                        intent.setClass(BlogDetailActivity.this, TagPageActivity.class);
                        IntentUtils.startActivity(BlogDetailActivity.this, intent);
                        finishTransition();
                    }
                });
                finish();
            }
        }
    }

    /**
     * Public setter for the current like state that onBackPressed compares with initLike.
     */
    public void updateLike(boolean isLike) {
        this.mLike = isLike;
    }

    @Override
    public void finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reads the card from mBundle rather than mPostCard; if no post was loaded or passed in,
        // nothing is released.
        PostCard post = (PostCard) mBundle.getSerializable("post");
        if (post != null) {
            SingletonDataCacheHolder.INSTANCE.releaseData(post.getPost_id());
        }
    }

}
