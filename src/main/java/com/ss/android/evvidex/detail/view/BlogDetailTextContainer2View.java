/*
 * Custom FrameLayout for the lower part of a post's detail page: the post's tags, a grid of users
 * who favorited it, a favorite count and a reward section. The constructor inflates the layout and
 * adds a DetailRewardView. setPostCard then fills everything from a PostCard.
 * updateFavoriteUserList edits that card's count and users list in place, redraws the favorite
 * section and posts a BlogDetailActionEvent. Taps are forwarded through the public Action1 fields,
 * which callers must set before tags, users or the count can be tapped.
 */
package com.ss.android.evvidex.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.view.WordWrapView;
import com.ss.android.evvidex.detail.model.BlogDetailActionEvent;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import platform.http.PageLifecycle;
import platform.util.action.Action1;

public class BlogDetailTextContainer2View extends FrameLayout {

    private Context mContext;
    /**
     * Set by setPostCard; updateFavoriteUserList and the click handlers read it, so setPostCard
     * must run first.
     */
    private PostCard mPostCard;
    private WordWrapView mWordWrapView;
    private GridView mSiteGridView;
    private TextView tvFavoriteCount;
    /**
     * Created in the constructor and added to the item_bottom container; exposed so callers can
     * set its actions and update it.
     */
    public DetailRewardView rewardView;
    /**
     * Receives the site id of a tapped favoriting user.
     */
    public Action1<String> userClickAction;
    /**
     * Receives the tapped tag.
     */
    public Action1<TagEntity> tagClickAction;
    /**
     * Receives the post id when the favorite count is tapped.
     */
    public Action1<String> favoritesClickAction;

    public BlogDetailTextContainer2View(@NonNull Context context) {
        this(context, null);
    }

    public BlogDetailTextContainer2View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlogDetailTextContainer2View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflates the layout into this view so the findViewById calls below can find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.detail_post_text_bottom, this);

        LinearLayout vRewardContainor = (LinearLayout) findViewById(R.id.item_bottom);
        rewardView = new DetailRewardView(context);
        vRewardContainor.addView(rewardView);

        assignViews();
    }

    /**
     * A null card is ignored and the previous content stays. Otherwise the card is stored, the tag
     * labels are rebuilt, the favorite grid and count are refreshed, and the reward view is shown
     * only when the card is rewardable.
     */
    public void setPostCard(PageLifecycle pageLifecycle, PostCard postCard) {
        if (postCard == null) {
            return;
        }
        mPostCard = postCard;

        mWordWrapView.removeAllViews();
        updateWordWrapView();
        setFavoriteView(pageLifecycle, mPostCard.users);

        if (mPostCard.rewardable && rewardView != null) {
            rewardView.setVisibility(View.VISIBLE);
        } else {
            rewardView.setVisibility(View.GONE);
        }
    }

    private void assignViews() {
        mWordWrapView = (WordWrapView) findViewById(R.id.lables_view);
        mSiteGridView = (GridView) findViewById(R.id.sites_gridView);
        tvFavoriteCount = (TextView) findViewById(R.id.favorite_count);
    }

    /**
     * Adds one label per tag, using lable_2_layout for event tags and lable_1_layout for others;
     * the tag area is hidden when the list is null or empty.
     */
    private void updateWordWrapView() {
        List<TagEntity> tags = mPostCard.getTags();
        if (tags != null && tags.size() > 0) {
            mWordWrapView.setVisibility(View.VISIBLE);
            mWordWrapView.removeAllViews();
            for (final TagEntity tag : tags) {
                int lable_layout = tag.isEventTag() ? R.layout.lable_2_layout : R.layout.lable_1_layout;
                TextView tv = (TextView) ViewInflater.inflate(mContext, lable_layout);
                tv.setText(tag.tag_name);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tagClickAction.action(tag);
                    }
                });
                mWordWrapView.addView(tv);
            }
        } else {
            mWordWrapView.setVisibility(View.GONE);
        }
    }

    /**
     * Grid and count are shown or hidden independently: a count of 3 with an empty users list
     * hides the grid but still shows "3".
     */
    private void setFavoriteView(PageLifecycle pageLifecycle, List<SiteBase> favoriteUsers) {
        if (favoriteUsers != null && favoriteUsers.size() > 0) {
            mSiteGridView.setVisibility(View.VISIBLE);
            AppData.inst().getDetailHeaderGridViewList(pageLifecycle, mContext, favoriteUsers, mSiteGridView, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // The tapped position is looked up in mPostCard.users, which is the same list
                    // both callers pass in as favoriteUsers.
                    userClickAction.action(mPostCard.users.get(pos).getSite_id());
                }
            });
        } else {
            mSiteGridView.setVisibility(View.GONE);
        }
        if (mPostCard.getFavorites() > 0) {
            tvFavoriteCount.setVisibility(View.VISIBLE);
            tvFavoriteCount.setText(mContext.getString(R.string.feed_favorite_count, String.valueOf(mPostCard.getFavorites())));
            tvFavoriteCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    favoritesClickAction.action(mPostCard.getPost_id());
                }
            });
        } else {
            tvFavoriteCount.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a favorite toggle by the current account locally. Favoriting adds 1 and puts the
     * user first in the list, so a count of 5 becomes 6. Unfavoriting with a count of at least 0
     * removes the first entry with the user's id and subtracts 1. A negative count is reset to 0.
     */
    public void updateFavoriteUserList(PageLifecycle pageLifecycle, boolean isFavorited) {
        // This is the card's own list, so the changes stay in mPostCard and travel with the posted
        // event.
        List<SiteBase> favoriteUsers = mPostCard.users;
        if (isFavorited) {
            mPostCard.setFavorites(mPostCard.getFavorites() + 1);
            SiteBase userBase = new SiteBase();
            userBase.setSite_id(AccountManager.instance().getUserId());
            userBase.icon = AccountManager.instance().getIcon();
            favoriteUsers.add(0, userBase);

        } else if (mPostCard.getFavorites() >= 0) {
            for (int i = 0; i < favoriteUsers.size(); i++) {
                if (TextUtils.equals(AccountManager.instance().getUserId(), favoriteUsers.get(i).getSite_id())) {
                    favoriteUsers.remove(i);
                    break;
                }
            }
            mPostCard.setFavorites(mPostCard.getFavorites() - 1);
        } else {
            mPostCard.setFavorites(0);
        }
        setFavoriteView(pageLifecycle, favoriteUsers);
        // Posts the modified card on the default EventBus.
        EventBus.getDefault().post(new BlogDetailActionEvent(mPostCard));
    }

    /**
     * Forwards the total and the list of rewarding sites to the reward view.
     */
    public void updateRewardView(int rewards, ArrayList<SiteModel> rewardedSite) {
        rewardView.updateRewardUserListView(rewards, rewardedSite);
    }

}
