/*
 * Shows short text tips in a 28 dp strip near the bottom-left of the video. The tips are: a notice
 * while a user-requested resolution change is under way, a notice when it completes, a notice when
 * the speed changes, and an offer with a tappable part that switches to standard resolution. That
 * offer is scheduled 3 s after event 107 unless event 109 removes it first. A main-thread
 * WeakHandler drives all timing: each tip is hidden 3 s after it is shown, and the
 * resolution-changing flag expires 3 s after it is set. The flag links the two resolution tips, so
 * a success tip appears only after a changing tip and before the flag is cleared. The strip's
 * bottom margin follows whether the toolbar is showing.
 */
package com.ss.android.videoshop.layer.playtip;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.event.DefinitionChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.R;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.layer.toolbar.ToolbarLayerStateInquirer;
import com.ss.android.videoshop.utils.VideoClarityUtils;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PlayTipLayer里包含的Tip有：
 * - 提示当前正在切换清晰度
 * - 提示清晰度切换成功
 * - 提示切换为标清
 * - 切换倍速时的tip
 */
public class PlayTipLayer extends BaseVideoLayer implements WeakHandler.IHandler {

    private PlayTipContract.LayerView mLayerView;

    /**
     * One delay in milliseconds, shared by auto-hide, flag expiry and the standard-resolution
     * offer.
     */
    private static final int TIP_INTERVAL = 3000;

    private static final int MSG_DISMISS_TIP = 1;
    private static final int MSG_CLEAR_RESOLUTION_CHANGING_FLAG = 2;
    private static final int MSG_SHOW_CHANGE_STANDARD_TIP = 3;

    /**
     * Set by a user-driven changing tip and cleared by a success tip, a speed tip or the delayed
     * clear message; showResolutionChangeSuccessTip checks it.
     */
    private boolean mChangingResolution;

    /**
     * Bound to the main looper, so delayed messages arrive in handleMsg on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // The view is made once and reused; the 8 dp bottom margin set below matches the base
        // value in updatePosition.
        if (mLayerView == null) {
            mLayerView = new PlayTipLayerView(context);
        }
        // Fixed 28 dp height, with the width wrapping the tip text.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) UIUtils.dip2Px(getContext(), 28));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.bottomMargin = (int) UIUtils.dip2Px(getContext(), 8);
        params.leftMargin = (int) UIUtils.dip2Px(getContext(), 20);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) mLayerView, params));
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.PLAY_TIP_Z_INDEX;
    }


    private ArrayList<Integer> mSupportEvents = new ArrayList<Integer>() {
        {
            add(201);
            add(100);
            add(101);
            add(300);
            add(117);
            add(107);
            add(109);
            add(1000);
            add(1001);
            add(209);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return mSupportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 201:
                showResolutionChangingTip(event);
                break;
            case 100:
                hidePlayTip();
                break;
            case 101:
                hidePlayTip();
                break;
            case 107:
                // Schedules the standard-resolution offer; event 109 removes it if it arrives
                // within the 3 s.
                handler.sendEmptyMessageDelayed(MSG_SHOW_CHANGE_STANDARD_TIP, TIP_INTERVAL);
                break;
            case 109:
                handler.removeMessages(MSG_SHOW_CHANGE_STANDARD_TIP);
                break;
            case 300:
                VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
                // Any tip is hidden when the player is no longer in full screen.
                if (videoStateInquirer != null && !videoStateInquirer.isFullScreen()) {
                    hidePlayTip();
                }
                break;
            case 209:
                try {
                    // Expects a Float parameter; a null or non-Float one throws, the exception is
                    // only logged, and no tip appears.
                    showSpeedChangeSuccessTip((Float) event.getParams());
                }  catch (Exception ep) {
                    ep.printStackTrace();
                }
                break;
            case 117:
                showResolutionChangeSuccessTip(event);
                break;
            case 1000:
            // Both event types only recompute the strip's bottom margin.
            case 1001:
                updatePosition();
                break;
        }
        return super.handleVideoEvent(event);
    }

    @Override
    public void handleMsg(Message msg) {
        // Each case matches one of the delayed messages posted elsewhere in this class.
        switch (msg.what) {
            case MSG_DISMISS_TIP:
                hidePlayTip();
                break;
            case MSG_CLEAR_RESOLUTION_CHANGING_FLAG:
                mChangingResolution = false;
                break;
            case MSG_SHOW_CHANGE_STANDARD_TIP:
                showChangeToStandardTip();
                break;
        }
    }

    private void showResolutionChangingTip(IVideoLayerEvent event) {
        // Only user-initiated DefinitionChangeEvents produce the changing tip; all other events
        // return here.
        if (!(event instanceof DefinitionChangeEvent)) {
            return;
        }
        if (!((DefinitionChangeEvent) event).isByUser()) {
            return;
        }
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        if (videoStateInquirer != null && videoStateInquirer.getResolution() != null) {
            // 拼接提示
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String prefix = getContext().getString(R.string.definition_change_tip_prefix);
            // Only the first element of the converted pair is shown in the tip.
            Pair<String, String> definition = VideoClarityUtils.convertDefinition(videoStateInquirer.getResolution().toString());
            spannableStringBuilder.append(prefix).append(definition.first).append(getContext().getString(R.string.definition_change_tip_suffix));
            int color = ContextCompat.getColor(getContext(), R.color.material_red2);
            // 将definition值设为红色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length() + definition.first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            showPlayTip(spannableStringBuilder);
            // 设置正在进行切换的flag，TIP_INTERVAL后清除
            mChangingResolution = true;
            handler.sendEmptyMessageDelayed(MSG_CLEAR_RESOLUTION_CHANGING_FLAG, TIP_INTERVAL);
        }
    }

    private void showResolutionChangeSuccessTip(IVideoLayerEvent event) {
        // Without a recent user-driven change, completion shows nothing, including once the 3 s
        // flag window has passed.
        if (mChangingResolution == false) {
            return;
        }
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        if (videoStateInquirer != null && videoStateInquirer.getResolution() != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String prefix = getContext().getString(R.string.definition_change_success_tip);
            Pair<String, String> definition = VideoClarityUtils.convertDefinition(videoStateInquirer.getResolution().toString());
            spannableStringBuilder.append(prefix).append(definition.first);
            int color = ContextCompat.getColor(getContext(), R.color.material_red2);
            // 将definition值设为红色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length() + definition.first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            showPlayTip(spannableStringBuilder);
            mChangingResolution = false;
            // The pending expiry is no longer needed, because the flag has just been cleared.
            handler.removeMessages(MSG_CLEAR_RESOLUTION_CHANGING_FLAG);
        }
    }

    private void showChangeToStandardTip() {
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        if(videoStateInquirer == null) {
            return;
        }
        // No offer is made when the player is already at standard resolution, or when no stream at
        // that resolution exists.
        if (Resolution.Standard == videoStateInquirer.getResolution()) {
            return;
        }
        if(containStandardVideo(videoStateInquirer.getVideoInfos()) == false){
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String prefix = getContext().getString(R.string.change_to_standard_tip);
        String gap = getContext().getString(R.string.string_gap);
        String changeNow = getContext().getString(R.string.change_now);
        spannableStringBuilder.append(prefix).append(gap).append(changeNow);
        int color = ContextCompat.getColor(getContext(), R.color.white_70);
        // Only the gap text is dimmed; the prefix keeps the view's default color.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length() + gap.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final int red = ContextCompat.getColor(getContext(), R.color.material_red2);
        // 立即切换为红色
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the change-now part sends a resolution change command for
                // Resolution.Standard.
                execCommand(new ResolutionChangeCommand(Resolution.Standard.toString(), true));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(red);
                // Paints the tappable part red and drops the default link underline.
                ds.setUnderlineText(false);
            }
        }, prefix.length() + gap.length(), prefix.length() + gap.length() + changeNow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showPlayTip(spannableStringBuilder);
    }

    private void showSpeedChangeSuccessTip(float speed) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String prefix = getContext().getString(R.string.speed_change_success_tip);
        // String.valueOf on a float always keeps a decimal part: 1.5f gives "1.5X" and 2.0f gives
        // "2.0X".
        String speedStr = String.valueOf(speed) + "X";
        spannableStringBuilder.append(prefix).append(speedStr);
        int color = ContextCompat.getColor(getContext(), R.color.material_red2);
        // 将倍速值设为红色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length() + speedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showPlayTip(spannableStringBuilder);
        // A speed tip also ends the resolution-changing state, so a later success event shows
        // nothing.
        mChangingResolution = false;
        handler.removeMessages(MSG_CLEAR_RESOLUTION_CHANGING_FLAG);
    }

    /**
     * Checks each value in the sparse array; null entries are skipped, and a null array counts as
     * having no standard stream.
     */
    private boolean containStandardVideo(SparseArray<VideoInfo> videoInfoSparseArray) {
        if(videoInfoSparseArray != null) {
            for (int i = 0; i < videoInfoSparseArray.size(); i++) {
                VideoInfo videoInfo = videoInfoSparseArray.valueAt(i);
                if (videoInfo != null && Resolution.Standard == videoInfo.getResolution()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPlayTip(CharSequence tip) {
        // Restarting the timer gives each new tip a full 3 s, even if another tip was already
        // showing.
        handler.removeMessages(MSG_DISMISS_TIP);
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TIP, TIP_INTERVAL);
        // The position is refreshed before showing, so the tip sits above the toolbar when the
        // toolbar is up.
        updatePosition();
        mLayerView.show(tip);
    }

    private void hidePlayTip() {
        handler.removeMessages(MSG_DISMISS_TIP);
        // Both pending timers are cancelled before the view is hidden.
        handler.removeMessages(MSG_CLEAR_RESOLUTION_CHANGING_FLAG);
        mLayerView.dismiss();
    }

    private void updatePosition() {
        ToolbarLayerStateInquirer toolbarStateInquirer = getLayerStateInquirer(ToolbarLayerStateInquirer.class);
        // The base margin is 8 dp, and the toolbar's bottom-bar height is added while it shows;
        // for example, 16 px at 2x density plus a 96 px bar gives 112 px.
        int bottomMargin = (int) UIUtils.dip2Px(getContext(), 8);
        if (toolbarStateInquirer != null && toolbarStateInquirer.isToolbarShowing()) {
            bottomMargin += toolbarStateInquirer.getBottomBarHeight();
        }
        mLayerView.updatePosition(bottomMargin);
    }

}
