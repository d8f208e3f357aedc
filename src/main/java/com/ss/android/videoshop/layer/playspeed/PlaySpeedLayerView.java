/*
 * Draws the speed picker: a panel holding a vertical list of speed options that slides in from the
 * right while fading in, then slides back out and hides the whole view when dismissed. Each call
 * to show() installs a fresh adapter, and each row carries its speed in percent as a tag. A tap on
 * a row, or on the area this view covers, goes through the callback that the layer set. Both
 * animators are built lazily on first use and then reused. Showing cancels a running dismiss, but
 * dismissing does not cancel a running show.
 */
package com.ss.android.videoshop.layer.playspeed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.ss.android.videoshop.layer.utils.FormatUtils;

import java.util.List;

public class PlaySpeedLayerView extends RelativeLayout
        implements View.OnClickListener, PlaySpeedContract.LayerView {

    /**
     * The fade takes 160 ms and the slide 320 ms, so the panel is fully opaque halfway through its
     * slide.
     */
    private static final int TIME_ANIM_ALPHA = 160;
    private static final int TIME_ANIM_TRANSITION = 320;

    private PlaySpeedContract.LayerViewCallback mCallback;
    private LinearLayout mLayoutContent;
    private RecyclerView speedRecyclerView;
    private Animator mShowAnimator;
    private Animator mDismissAnimator;

    public PlaySpeedLayerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The inflated layout must contain options_rv and layout_content, which are looked up
        // next.
        inflate(getContext(), R.layout.choose_clarity_layer, this);
        speedRecyclerView = findViewById(R.id.options_rv);
        mLayoutContent = findViewById(R.id.layout_content);
        speedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts hidden; show() makes it visible, and the end of the dismiss animation hides it
        // again.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    /**
     * One listener shared by every row; it reads the chosen speed back from the Integer tag set in
     * onBindViewHolder.
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickAgent.onClick(v);
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int speed = (int) tag;
                // The picker closes even when the chosen speed is already active; in that case
                // only the command is skipped.
                dismiss();
                if (mCallback != null) {
                    if(speed == mCallback.getCurrentSpeed()) {
                        return;
                    }
                    mCallback.doChangePlaySpeed(speed);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        ClickAgent.onClick(view);
        // Rows use speedClickListener, so this branch runs only for taps that reach this view
        // itself.
        if (view == this) {
            dismiss();
            if (mCallback != null) {
                mCallback.showToolbar();
            }
        }
    }

    @Override
    public void setCallback(PlaySpeedContract.LayerViewCallback layerCallback) {
        this.mCallback = layerCallback;
    }

    @Override
    public void show(List<Integer> speeds) {
        // Cancelling a running AnimatorSet also fires its end listener, which sets this view GONE,
        // so the VISIBLE call must come after this step.
        if (mDismissAnimator != null) {
            mDismissAnimator.cancel();
        }
        setVisibility(VISIBLE);
        // The show animation restarts from alpha 0 and a full-width offset on every call, even
        // when the picker is already open.
        getShowAnimator().start();
        // A new adapter on each call means the current-speed highlight is worked out again for the
        // given list.
        OptionsAdapter adapter = new OptionsAdapter();
        adapter.setSpeeds(speeds);

        if(speedRecyclerView != null) {
            speedRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void dismiss() {
        // Only a visible view animates out, and it stays VISIBLE until the dismiss animation ends.
        if(getVisibility() == VISIBLE) {
            getDismissAnimator().start();
        }
    }

    private Animator getShowAnimator() {
        if (mShowAnimator == null) {
            mShowAnimator = new AnimatorSet();
            // The slide distance is the panel's layout-params width, read once when the animator
            // is built; for example, a 200 px panel starts 200 px to the right.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLayoutContent, "alpha", 0.0f, 1.0f)
                    .setDuration(TIME_ANIM_ALPHA);
            ObjectAnimator translationAnimator =
                    ObjectAnimator.ofFloat(mLayoutContent, "translationX",
                            mLayoutContent.getLayoutParams().width, 0).setDuration(TIME_ANIM_TRANSITION);
            ((AnimatorSet) mShowAnimator).playTogether(alphaAnimator, translationAnimator);
        }
        return mShowAnimator;
    }

    private Animator getDismissAnimator() {
        if (mDismissAnimator == null) {
            mDismissAnimator = new AnimatorSet();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mLayoutContent, "alpha", 1.0f, 0.0f)
                    .setDuration(TIME_ANIM_ALPHA);
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mLayoutContent, "translationX",
                    0, mLayoutContent.getLayoutParams().width).setDuration(TIME_ANIM_TRANSITION);
            ((AnimatorSet) mDismissAnimator).playTogether(alphaAnimator, translationAnimator);
            // The view is hidden only when the animation ends, so it stays VISIBLE and clickable
            // while it fades out.
            mDismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(PlaySpeedLayerView.this, GONE);
                }
            });
        }
        return mDismissAnimator;
    }

    class OptionsViewHolder extends RecyclerView.ViewHolder {
        TextView option;
        OptionsViewHolder(View itemView) {
            super(itemView);
            option = itemView.findViewById(R.id.option_tv);
            // Every row shares speedClickListener, so no per-position listener is needed.
            option.setOnClickListener(speedClickListener);
        }
    }

    class OptionsAdapter extends RecyclerView.Adapter<OptionsViewHolder> {
        private List<Integer> speeds;

        /**
         * Keeps a reference to the given list and rebinds every row.
         */
        public void setSpeeds(List<Integer> speeds) {
            this.speeds = speeds;
            notifyDataSetChanged();
        }

        @Override
        public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.clarity_speed_item_layout, parent, false);
            return new OptionsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OptionsViewHolder holder, int position) {
            // Rows share the list's height minus 70 dp at the top and bottom, but are never
            // shorter than 50 dp; for example, a 500 px list at 2x density with 5 speeds gives
            // (500 - 280) / 5 = 44 px, which is raised to the 100 px minimum.
            if (speedRecyclerView != null && speedRecyclerView.getHeight() > 0 &&
                    speeds != null && speeds.size() > 0) {
                float padding = UIUtils.dip2Px(getContext(), 70);
                holder.option.getLayoutParams().height =  Math.max(
                        (int) (speedRecyclerView.getHeight() - padding * 2) / speeds.size(),
                        (int) UIUtils.dip2Px(getContext(), 50));
            } else {
                // Before the list has been laid out its height is 0, so rows fall back to 50 dp.
                holder.option.getLayoutParams().height = (int) UIUtils.dip2Px(getContext(), 50);
            }
            // With no callback the current speed counts as 0, so no option in percent units is
            // highlighted.
            int currentSpeed = mCallback != null ? mCallback.getCurrentSpeed() : 0;
            // The active speed is drawn in red and all the others in white.
            if (currentSpeed == speeds.get(position)) {
                holder.option.setTextColor(getContext().getResources().getColor(R.color.red_100));
            } else {
                holder.option.setTextColor(getContext().getResources().getColor(R.color.white_90));
            }
            // This tag is what speedClickListener reads back as the chosen speed in percent.
            holder.option.setTag(speeds.get(position));
            holder.option.setText(FormatUtils.getDisplayTextForSpeed(speeds.get(position)));
        }

        @Override
        public int getItemCount() {
            return speeds != null ? speeds.size() : 0;
        }
    }
}
