/*
 * Implements the resolution picker: a full-size container that starts hidden, whose content panel
 * fades in while sliding in by its own width, and which lists one row per VideoInfo. Each show
 * builds a fresh OptionsAdapter for the given list. Rows size themselves from the list height,
 * highlight the current resolution and carry their VideoInfo as a view tag. Tapping a row
 * dismisses the picker and asks the callback to change resolution unless that definition is
 * already current. Tapping the background dismisses the picker and calls showToolbar. Dismiss
 * plays the reverse animation and sets the view GONE when it ends.
 */
package com.ss.android.videoshop.layer.clarity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.layer.R;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;

import java.util.List;

public class ChooseResolutionLayout extends RelativeLayout implements View.OnClickListener, ChooseResolutionContract.LayerView {

    private LinearLayout mLayoutContent;
    private RecyclerView resolutionRecyclerView;
    private ChooseResolutionContract.LayerViewCallback mCallback;

    /**
     * Durations in milliseconds: the alpha fade runs 160 and the slide runs 320, and the two are
     * played together.
     */
    private static final int TIME_ANIM_ALPHA = 160;
    private static final int TIME_ANIM_TRANSITION = 320;
    private Animator mShowAnimator;
    private Animator mDismissAnimator;

    /**
     * Every row's text view shares clarityClickListener; the row's VideoInfo reaches that listener
     * through the view tag set during binding.
     */
    class OptionsViewHolder extends RecyclerView.ViewHolder {
        TextView option;
        OptionsViewHolder(View itemView) {
            super(itemView);
            option = (TextView) itemView.findViewById(R.id.option_tv);
            option.setOnClickListener(clarityClickListener);
        }
    }

    class OptionsAdapter extends RecyclerView.Adapter<OptionsViewHolder> {
        /**
         * The list is kept as given; while it is null the adapter reports zero rows.
         */
        List<VideoInfo> videoInfos;
        public void setVideoInfos(List<VideoInfo> infos) {
            videoInfos = infos;
            notifyDataSetChanged();
        }

        @Override
        public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.clarity_speed_item_layout, parent, false);
            return new OptionsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OptionsViewHolder holder, int position) {

                // At density 2 (70 dp = 140 px, 60 dp = 120 px), a 1000 px list with 2 options
                // gives max((1000 - 280) / 2, 120) = 360 px per row; before layout the height is
                // 0, so the row falls back to 120 px.
                if (resolutionRecyclerView != null && resolutionRecyclerView.getHeight() > 0 && videoInfos != null && videoInfos.size() > 0) {
                    holder.option.getLayoutParams().height = Math.max((int) (resolutionRecyclerView.getHeight() - UIUtils.dip2Px(getContext(), 70) * 2) / videoInfos.size(),(int) UIUtils.dip2Px(getContext(), 60));
                } else {
                    holder.option.getLayoutParams().height = (int) UIUtils.dip2Px(getContext(), 60);
                }

            // The highlighted row is the one whose definition equals the current Resolution's
            // toString(); with no callback or no resolution every row is white.
            Resolution curResolution = null;
            if (mCallback != null) {
                curResolution = mCallback.getCurrentResolution();
            }
            if (curResolution != null && curResolution.toString().equals(videoInfos.get(position).mDefinition)) {
                holder.option.setTextColor(getContext().getResources().getColor(R.color.red_100));
            } else {
                holder.option.setTextColor(getContext().getResources().getColor(R.color.white_90));
            }
            VideoInfo videoInfo = videoInfos.get(position);
            // Only rows with a non-empty definition get a tag and a label; a definition other than
            // the five below keeps the row's previous text.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.mDefinition)) {
                holder.option.setTag(videoInfo);
                // Each known definition uses its own string resource, formatted with the
                // upper-cased definition; for example, "720p" becomes "720P".
                if (videoInfo.mDefinition.equals("360p")) {
                    holder.option.setText(getContext().getString(R.string.standard_hds, videoInfo.mDefinition.toUpperCase()));
                } else if (videoInfo.mDefinition.equals("480p")) {
                    holder.option.setText(getContext().getString(R.string.high_hds, videoInfo.mDefinition.toUpperCase()));
                } else if (videoInfo.mDefinition.equals("720p")) {
                    holder.option.setText(getContext().getString(R.string.super_hds, videoInfo.mDefinition.toUpperCase()));
                } else if (videoInfo.mDefinition.equals("1080p")) {
                    holder.option.setText(getContext().getString(R.string.blue_rays, videoInfo.mDefinition.toUpperCase()));
                } else if (videoInfo.mDefinition.equals("4k")) {
                    holder.option.setText(getContext().getString(R.string.four_ks, videoInfo.mDefinition.toUpperCase()));
                }
            }
        }

        @Override
        public int getItemCount() {
            return videoInfos != null ? videoInfos.size() : 0;
        }
    }

    public ChooseResolutionLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.choose_clarity_layer, this);
        resolutionRecyclerView = (RecyclerView) findViewById(R.id.options_rv);
        mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
        resolutionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The view stays hidden until show(), and the root's own click listener turns background
        // taps into a dismiss.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ClickAgent.onClick(view);
        // Only clicks on the root itself close the picker here; rows use clarityClickListener.
        if (view == this) {
            dismiss();
            if (mCallback != null) {
                mCallback.showToolbar();
            }
        }
    }

    @Override
    public void setCallback(ChooseResolutionContract.LayerViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void show(List<VideoInfo> infos) {
        // Cancelling first matters, because a cancelled animator still reports onAnimationEnd, and
        // its GONE would otherwise override the VISIBLE set next.
        if (mDismissAnimator != null) {
            mDismissAnimator.cancel();
        }
        // show自己
        setVisibility(VISIBLE);
        getShowAnimator().start();
        // 更新清晰度选项
        OptionsAdapter adapter = new OptionsAdapter();
        adapter.setVideoInfos(infos);
        if (resolutionRecyclerView != null) {
            resolutionRecyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void dismiss() {
        // Skips the animation when the view is already hidden, so repeated dismiss events do not
        // replay it.
        if (getVisibility() == VISIBLE) {
            getDismissAnimator().start();
        }
    }

    private Animator getShowAnimator() {
        if (mShowAnimator == null) {
            mShowAnimator = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mLayoutContent, "alpha", 0, 1).setDuration(TIME_ANIM_ALPHA);
            // The slide offset is the panel's layout-params width, read when the animator is first
            // built and reused afterward because the animator is cached.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(mLayoutContent, "translationX", mLayoutContent.getLayoutParams().width, 0).setDuration(TIME_ANIM_TRANSITION);
            ((AnimatorSet)mShowAnimator).playTogether(alpha, translationX);
        }
        return mShowAnimator;
    }
    private Animator getDismissAnimator() {
        if (mDismissAnimator == null) {
            mDismissAnimator = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mLayoutContent, "alpha", 1, 0).setDuration(TIME_ANIM_ALPHA);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(mLayoutContent, "translationX", 0, mLayoutContent.getLayoutParams().width).setDuration(TIME_ANIM_TRANSITION);
            ((AnimatorSet)mDismissAnimator).playTogether(alpha, translationX);
            // Hides the whole container once the panel has slid out; it also fires when show
            // cancels this animation.
            mDismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(ChooseResolutionLayout.this, GONE);
                }
            });
        }
        return mDismissAnimator;
    }

    private OnClickListener clarityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickAgent.onClick(v);
            Object obj = v.getTag();
            // Taps on rows that carry no VideoInfo tag are ignored.
            if (obj instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) obj;
                // The picker closes before any change is requested, even when the chosen
                // definition is the current one.
                dismiss();
                if (mCallback != null) {
                    Resolution curResolution = mCallback.getCurrentResolution();
                    String resolutionStr = curResolution != null ? curResolution.toString() : null;
                    // Choosing the definition that is already current sends no command; with no
                    // current resolution, the change is always requested.
                    if (!TextUtils.isEmpty(resolutionStr) && resolutionStr.equals(videoInfo.mDefinition)) {
                        return;
                    }
                    mCallback.doChangResolution(videoInfo.mDefinition);
                }
            }
        }
    };
}
