/*
 * Binds each recommended-user card into a list row: avatar, name, optional worn medal,
 * description, follow button, up to three preview images and a recommendation reason. The row
 * layout and the follow button are registered as child-click targets, so the host handles those
 * taps through the adapter's child click listener. The medal tag opens the medal page itself. When
 * the medal is shown, a one-shot pre-draw listener narrows the name so that the name, medal and
 * follow button fit in the header. The PageLifecycle given at construction is used for the avatar,
 * image loading and starting the medal activity.
 */
package com.ss.android.evvidex.mine.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.SiteCard;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.TCFuncKt;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.AvatarImageView;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.medal.view.UserMedalTagView;

import java.util.List;

import platform.android.extension.ViewKt;
import platform.http.PageLifecycle;

import rx.functions.Action1;

public class RecommendUsersAdapter extends BaseQuickAdapter<SiteCard, BaseViewHolder> {
    private PageLifecycle mPageLifecycle;
    private String mPageName;

    public RecommendUsersAdapter(PageLifecycle pageLifecycle, Context context, String pageName) {
        super(R.layout.recommend_user_list_item);
        this.mPageLifecycle = pageLifecycle;
        this.mPageName = pageName;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SiteCard site) {

        // The host tells this tap apart from the follow tap by this view id.
        helper.addOnClickListener(R.id.recommend_user_item_layout);

        AvatarImageView avatarImageView = helper.getView(R.id.author_avatar);
        avatarImageView.updateItem(mPageLifecycle, site.getIcon(), site.verifications, site.verification_list);

        ConstraintLayout constraintLayout = (ConstraintLayout) helper.getView(R.id.recommend_user_item_header);
        TextView nameTv = helper.getView(R.id.author_name);

        helper.setText(R.id.author_name, site.name);

        UserMedalTagView userMedalTagView = helper.getView(R.id.v_user_medal);

        // The medal shows only when the obtained count is non-null and above zero and a worn medal
        // exists. Rows are recycled, so the else branch must reset the view to GONE.
        if (site.userMedalModel != null &&
                site.userMedalModel.getObtainedMedalCount() != null && site.userMedalModel.getObtainedMedalCount() > 0 &&
                site.userMedalModel.getWearMedalModel() != null) {
            userMedalTagView.setVisibility(View.VISIBLE);
            userMedalTagView.update(site.userMedalModel.getWearMedalModel());
            ViewKt.noDoubleClick(userMedalTagView, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    BaseActivity activity = TCFuncKt.toActivity(mPageLifecycle);
                    PageRefer pageRefer = TCFuncKt.toPageRefer(mPageLifecycle);
                    // If the lifecycle resolves to no activity or no page refer, the tap does
                    // nothing.
                    if (activity != null && pageRefer != null) {
                        TCFuncKt.startActivity(mPageLifecycle, UserMedalActivity.makeIntent(activity, pageRefer, site.site_id));
                    }
                }
            });

        } else {
            userMedalTagView.setVisibility(View.GONE);
        }
        TextView descTv = helper.getView(R.id.author_desc);
        // A null or empty description hides the view. Both branches set the visibility because a
        // recycled row may carry the previous card's state.
        if (TextUtils.isEmpty(site.description)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setText(site.description);
            descTv.setVisibility(View.VISIBLE);
        }

        CheckedTextView followCtv = helper.getView(R.id.ctv_user_follow);
        followCtv.setText(Utils.getFollowText(site.is_following, site.is_follower));
        // The checked state follows is_following alone, while the label from Utils.getFollowText
        // also weighs is_follower.
        if (site.is_following) {
            followCtv.setChecked(true);
        } else {
            followCtv.setChecked(false);
        }

        helper.addOnClickListener(R.id.ctv_user_follow);

        // This relies on the medal visibility just set above, so the width is only adjusted when
        // the medal competes with the name for space.
        if (userMedalTagView.getVisibility() == View.VISIBLE) {
            // The listener runs before the next draw, once the header, avatar, follow button and
            // medal have real widths. It then removes itself so it does not recompute on every
            // frame.
            nameTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    int headerWidth = constraintLayout.getWidth();

                    int avatarWidth = avatarImageView.getWidth();

                    // Worked example: header 360 minus avatar 48 gives 312. Minus name margins 8+8
                    // gives 296. Minus a follow button of 72 gives 224. Minus medal content 60 and
                    // right margin 4 gives 160.
                    int nameWidth = headerWidth - avatarWidth;

                    // 名字的宽度需要去除 margin 的消耗
                    ConstraintLayout.LayoutParams nameParams = ((ConstraintLayout.LayoutParams) nameTv.getLayoutParams());
                    nameWidth = nameWidth - (nameParams.getMarginStart() + nameParams.getMarginEnd());
                    nameWidth = nameWidth - followCtv.getWidth();

                    // 勋章的宽度需要去除 margin 的消耗
                    ConstraintLayout.LayoutParams userMedalTagViewParams = ((ConstraintLayout.LayoutParams) userMedalTagView.getLayoutParams());
                    nameWidth = nameWidth - userMedalTagView.getContentWidth() - userMedalTagViewParams.rightMargin;

                    // The name is only ever shrunk. A name already narrower than the budget, for
                    // example 120 against 160, keeps its width.
                    if (nameWidth < nameTv.getWidth()) {
                        nameParams.width = nameWidth;
                        nameTv.setLayoutParams(nameParams);
                    }

                    nameTv.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
        }


        List<ImageEntity> list = site.getImages();
        int maxSize = 3;
        // All three slots are visited each bind, and displayImage hides any slot past the end of
        // the list.
        for (int i = 0; i < maxSize; i++) {
            displayImage(site, list, helper, i);
        }

        helper.setText(R.id.recommend_reason_tv, "推荐理由：" + site.recommendReason);
    }

    /**
     * Maps index 0 to 2 onto the three image views and returns for any other index. A slot with an
     * image loads a square URL built from the site id and image id. A slot without one is set
     * INVISIBLE, which keeps its space in the layout. The list must be non-null.
     */
    private void displayImage(SiteEntity site, List<ImageEntity> list, BaseViewHolder helper, int index) {
        ImageView imageView = null;
        switch (index) {
            case 0:
                imageView = helper.getView(R.id.recommend_user_pic_1);
                break;
            case 1:
                imageView = helper.getView(R.id.recommend_user_pic_2);
                break;
            case 2:
                imageView = helper.getView(R.id.recommend_user_pic_3);
                break;
            default:
                break;
        }

        if (imageView == null) {
            return;
        }

        if (list.size() > index) {
            imageView.setVisibility(View.VISIBLE);
            String url = Post.getSquareImageUrl(imageView.getContext(), site.site_id, list.get(index).getImg_id());
            ImageLoaderUtils.displayImage(mPageLifecycle, url, imageView);

        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
