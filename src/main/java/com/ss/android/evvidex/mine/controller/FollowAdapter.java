package com.ss.android.evvidex.mine.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.base.adapter.ViewHolder;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.AvatarImageView;
import com.ss.android.ui.tools.ViewInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import platform.http.PageLifecycle;

/**
 * Rows of the follower, following and like lists. Follow toggles are forwarded to the Callback
 * with the row position as the view's tag; a worn medal opens through medalClickAction.
 */
public class FollowAdapter extends BaseListAdapter<SiteEntity> implements View.OnClickListener {

    public interface Callback {
        void onClick(View v);
    }

    private final Callback mCallback;
    private final PageLifecycle mLifecycle;
    private boolean mHideFollowBtn = false;
    public Function1<String, Unit> medalClickAction;

    public FollowAdapter(Context context, Callback callback, PageLifecycle lifecycle) {
        mCallback = callback;
        mLifecycle = lifecycle;
    }

    public void setHideFollowBtn(boolean hide) {
        mHideFollowBtn = hide;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
        return new Holder(ViewInflater.inflate(parent, R.layout.follower_list_item));
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    @Override
    protected void onBindViewHolder(int position, ViewHolder viewHolder) {
        Holder holder = (Holder) viewHolder;
        SiteEntity site = getItem(position);
        holder.avatar.updateItem(mLifecycle, site.getIcon(), site.verifications, site.verification_list);
        holder.name.setText(site.name);
        holder.desc.setText(site.showVerificationTitle() ? site.verification_list.get(0).verification_reason
                : (TextUtils.isEmpty(site.description) ? "" : site.description));
        if (site.userMedal.getObtainedNum() > 0 && site.userMedal.getWearMedalMode() != null) {
            holder.medal.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(mLifecycle, site.userMedal.getWearMedalMode().iconActiveUrl, holder.medal, R.drawable.transparent);
            holder.medal.setOnClickListener(v -> {
                if (medalClickAction != null) medalClickAction.invoke(site.site_id);
            });
        } else {
            holder.medal.setVisibility(View.GONE);
        }
        // The own row and the @-picker show no follow button.
        boolean showFollow = !mHideFollowBtn && !TextUtils.equals(site.site_id, AccountManager.INSTANCE.getUserId());
        holder.follow.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        holder.follow.setChecked(site.is_following);
        holder.follow.setText(Utils.getFollowText(site.is_following, site.is_follower));
        holder.follow.setTag(position);
        holder.follow.setOnClickListener(this);
    }

    private static class Holder extends ViewHolder {
        final AvatarImageView avatar;
        final TextView name;
        final TextView desc;
        final CheckBox follow;
        final ImageView medal;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.follow_avatar);
            name = itemView.findViewById(R.id.follow_name);
            desc = itemView.findViewById(R.id.follow_desc);
            follow = itemView.findViewById(R.id.follow_set);
            medal = itemView.findViewById(R.id.iv_user_medal_mark);
        }
    }
}
