/*
 * Shows a bubble-shaped popup anchored to a tapped button, listing dislike reasons in a grid and
 * sending the chosen ones to the server. The anchor's position, the anchor's height and the reason
 * list travel through the arguments Bundle built by newInstance and are read back in onCreate.
 * Once the bubble has been laid out, the layout listener added in onResume places the window above
 * or below the anchor, points the bubble leg at it and runs the scale-in animation from
 * tryShowAnim. Committing builds request parameters in requestDislike, posts a DislikeSuccessEvent
 * when the request succeeds and dismisses after the exit animation; pausing the host also
 * dismisses the popup.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;

import androidx.collection.ArrayMap;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.DislikeSuccessEvent;
import com.ss.android.evvidex.common.dialog.view.BubbleRelativeLayout;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.DislikeInfo;
import com.ss.android.evvidex.common.model.bean.DislikeListPram;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.feed.model.DislikeReasonAdapter;

import de.greenrobot.event.EventBus;

import java.util.Map;

import platform.android.util.UiUtils;
import platform.http.HttpAgent;
import platform.http.responsehandler.SimpleJsonResponseHandler;

@PageName("dialog_maintain")
public class BubbleDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Anchor position: index 0 is the horizontal spot that the bubble leg and the animation pivot
     * follow, and index 1 is the anchor's top edge, compared against the screen height.
     */
    protected int[] location;

    /**
     * Height of the anchor button; together with location[1] it marks where the space below the
     * anchor starts.
     */
    private int mButtonHeight;
    private BubbleRelativeLayout bubbleView;

    private DislikeReasonAdapter mAdapter;
    private String mPostId;
    private String mPostType;
    private DislikeListPram mListPram;

    /**
     * Packs all inputs into the arguments Bundle so they are restored with the fragment; onCreate
     * reads them back under the same keys.
     */
    public static BubbleDialogFragment newInstance(DislikeListPram pram, int[] location, int buttonHeight) {
        BubbleDialogFragment fragment = new BubbleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray("extra_dialog_location", location);
        bundle.putInt("extra_dialog_integer", buttonHeight);
        bundle.putSerializable("dislike_pram", pram);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        this.location = bundle.getIntArray("extra_dialog_location");
        this.mButtonHeight = bundle.getInt("extra_dialog_integer");
        this.mListPram = (DislikeListPram) bundle.getSerializable("dislike_pram");
        // mListPram must be non-null here, so the fragment has to be built through newInstance.
        this.mPostId = mListPram.id;
        this.mPostType = mListPram.postType;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The transparent background lets the bubble's own shape show instead of the default
        // dialog frame, and the full width matches the minimum width set in onCreateView.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        Dialog dialog = super.onCreateDialog(saveInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        bubbleView = (BubbleRelativeLayout) inflater.inflate(R.layout.dislike_feed_layout, container, false);
        bubbleView.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        return bubbleView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.dislike_gridview);
        view.findViewById(R.id.btn_dislike_commit).setOnClickListener(this);

        // CHOICE_MODE_NONE leaves selection tracking to the adapter, which is asked for the chosen
        // reasons through getSelectedDisLike on commit.
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        mAdapter = new DislikeReasonAdapter();
        mAdapter.setList(mListPram.list);
        gridView.setAdapter(mAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Positioning waits for a layout pass because it needs the bubble's measured height; the
        // listener removes itself on its first call, so it runs once per resume.
        bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = UiUtils.getScreenHeight(getActivity());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Window dialogWindow = getDialog().getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    int y = 0;
                    int bubbleHeight = bubbleView.getMeasuredHeight();
                    // Subtracting half the screen height makes y an offset from the screen's
                    // middle. The comparison is strict, so room below equal to the bubble height
                    // puts the bubble above. Example with screen 1920, anchor top 400, anchor
                    // height 100 and bubble 600: room below is 1420, so y = 400 + 50 + 300 - 960 =
                    // -210, which puts the bubble's top 450 px from the screen top, at the
                    // anchor's middle.
                    if ((screenHeight - (location[1] + mButtonHeight)) > bubbleHeight) {
                        //若下方的空间大于气泡高度，弹在下方
                        y =location[1] + mButtonHeight/2 + bubbleHeight/2 - screenHeight/2;
                        bubbleView.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.TOP, location[0]);
                    }
                    else {
                        //若下方的空间小于气泡高度，弹在上方
                        y = location[1]- mButtonHeight/2 - bubbleHeight/2 - screenHeight/2;
                        // Above-case example on the same screen: an anchor top of 1500 leaves 320
                        // px below, so y = 1500 - 50 - 300 - 960 = 190, and the bubble's bottom
                        // lands at 1450, 50 px above the anchor.
                        bubbleView.setBubbleParams(BubbleRelativeLayout.BubbleLegOrientation.BOTTOM, location[0]);
                    }
                    lp.x = 0;
                    lp.y = y;
                    lp.alpha = 1.0f;
                    // No window animation is set, because the scale animation from tryShowAnim
                    // gives the entrance; a dimAmount of 0.3 darkens what lies behind.
                    lp.windowAnimations = 0;
                    lp.dimAmount = 0.3f;
                    dialogWindow.setAttributes(lp);
                } else {
                    // Before Jelly Bean only the listener is removed, so the window keeps its
                    // default position and the leg orientation is not set.
                    bubbleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                tryShowAnim(true, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dislike_commit:
                // A null selection makes the click do nothing, and the dialog stays open.
                final SparseArray<DislikeInfo> disLike = mAdapter.getSelectedDisLike();
                if (disLike != null) {
                    // The request runs independently of the dialog, so the success event can be
                    // posted after the exit animation has already dismissed it.
                    requestDislike(mPostId, disLike, new SimpleJsonResponseHandler() {
                        @Override
                        public void success() {
                            EventBus.getDefault().post(new DislikeSuccessEvent(mPostId));
                        }
                    });
                    LogFacade.clickDislike(mPostId, mPostType, disLike);
                    tryShowAnim(false, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a scale animation anchored at the bubble leg. pivotX is the anchor x as a fraction of
     * the bubble width, clamped to 0..1. pivotY is the top edge for a TOP leg and the bottom edge
     * for a BOTTOM leg, and 0 for any other orientation. Example: anchor x 270 on a 1080 px bubble
     * gives pivot 0.25. Always returns true.
     */
    private boolean tryShowAnim(boolean isShow, Animation.AnimationListener listener) {
        int width = bubbleView.getMeasuredWidth();
        float pivotX = 0f;
        float pivotY = 0f;
        BubbleRelativeLayout.BubbleLegOrientation orientation = bubbleView.getBubbleOrientation();
        if (BubbleRelativeLayout.BubbleLegOrientation.TOP == orientation) {
            pivotX = (float)location[0]/(float)width;
            pivotY = 0f;
        } else if (BubbleRelativeLayout.BubbleLegOrientation.BOTTOM == orientation) {
            pivotX = (float)location[0]/(float)width;
            pivotY = 1f;
        }
        pivotX = pivotX < 0f ? 0f : pivotX > 1f ? 1f : pivotX;
        // false keeps each child's own interpolator, so both the overshoot on the scale and the
        // deceleration on the fade apply.
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(isShow ? 0f:1f, isShow ? 1f : 0f, isShow? 0f:1f, isShow? 1f : 0f,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        scale.setInterpolator(isShow ? new OvershootInterpolator(1.1f) : new OvershootInterpolator(1.1f));
        // The listener is attached to the scale only; both children last 400 ms, so its end also
        // marks the end of the whole set.
        scale.setAnimationListener(listener);
        scale.setDuration(400);

        if (!isShow) {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setInterpolator(new DecelerateInterpolator(3f));
            animation.setDuration(400);
            set.addAnimation(animation);
        }

        set.addAnimation(scale);

        // Clearing first cancels any running entry or exit animation before the new one starts.
        bubbleView.clearAnimation();
        bubbleView.startAnimation(set);

        return true;
    }

    /**
     * Maps each selected reason to a query parameter by its type. bad_post, site_id and share_id
     * take a single value, and a later duplicate overwrites an earlier one. tag_id values are
     * joined with commas in the SparseArray's key order, so tags 3 then 7 give tag_id=3,7. Other
     * types are dropped, and post_id is always added.
     */
    private void requestDislike(String id, SparseArray<DislikeInfo> disLikes, SimpleJsonResponseHandler responseHandler) {
        Map<String, String> params = new ArrayMap<>();
        String key = null;
        if (disLikes != null) {
            int size = disLikes.size();
            String tagValue = "";
            for (int i = 0; i < size ; i++) {
                DislikeInfo info = disLikes.get(disLikes.keyAt(i));
                if (TextUtils.equals("bad_post", info.type)) {
                    params.put("bad_post", info.value);
                }
                else if (TextUtils.equals("site_id", info.type)) {
                    params.put("site_id", info.value);
                }
                else if (TextUtils.equals("share_id", info.type)) {
                    params.put("share_id", info.value);
                } else if (TextUtils.equals("tag_id", info.type)) {
                    // key is set only when a tag starts the list, so the put below runs only after
                    // at least one tag_id entry has contributed a value.
                    if (TextUtils.isEmpty(tagValue)) {
                        key = "tag_id";
                        tagValue = info.value;
                    }
                    else {
                        tagValue += ("," + info.value);
                    }
                }
            }

            if (!TextUtils.isEmpty(tagValue)) {
                params.put(key, tagValue);
            }
        }
        params.put("post_id", id);
        HttpAgent.get(Urls.TC_POST_DISLIKE, params, responseHandler);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The popup does not outlive the host leaving the foreground; the state-loss variant
        // avoids failing when the state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // On dismiss the exit animation is started and the fragment is removed at once; dismiss is
        // called again if the animation ends.
        tryShowAnim(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        super.onDismiss(dialog);
    }

}
