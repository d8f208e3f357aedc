/*
 * Runs a bottom-anchored dialog for writing one comment made of text, emoji faces, @-mentions and
 * at most one attached image or GIF, all held in a SubmitCommentParam read from the fragment
 * arguments. Each text edit goes through a TextWatcher that copies the text into the param,
 * updates the remaining-character counter and the send button, and may offer a one-time GIF
 * suggestion for the typed words. When the view is set up, a saved draft for the same target is
 * merged into the param and then shown in the edit box. Submitting needs a login and a network
 * connection, hands the param to CommentManager and clears the draft. Dismissing without
 * submitting saves the draft again. Picker screens report back through request codes 4, 5 and 6.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ss.android.glide.GlideApp;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.comment.CommentLogHelper;
import com.ss.android.evvidex.comment.data.CommentManager;
import com.ss.android.evvidex.comment.data.entity.Comment;
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam;
import com.ss.android.evvidex.comment.gifs.CommentGifAssociationWrapper;
import com.ss.android.evvidex.comment.gifs.CommentGifRecommendWrapper;
import com.ss.android.evvidex.comment.image.CommentLargeImageActivity;
import com.ss.android.evvidex.comment.rich.CommentEditableRichText;
import com.ss.android.evvidex.comment.rich.face.FaceInfo;
import com.ss.android.evvidex.comment.rich.face.FacePagerAdapter;
import com.ss.android.evvidex.comment.rich.face.PagerDotView;
import com.ss.android.evvidex.comment.rich.span.ColorUserSpan;
import com.ss.android.evvidex.comment.rich.span.FaceSpan;
import com.ss.android.evvidex.comment.view.CommentDialogTipInjector;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.TCFuncKt;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils;
import com.ss.android.evvidex.common.view.ViewPagerFixed;
import com.ss.android.evvidex.publish.pick.SimpleImagePickActivity;

import java.io.Serializable;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import platform.android.extension.ViewKt;
import platform.android.util.ToastUtils;
import platform.android.util.UiUtils;

@PageName("dialog_input_comment")
public class CommentDialogFragment extends BaseDialogFragment {

    /**
     * The comment being composed: every UI change writes into it, and it is what gets submitted or
     * saved as a draft. When it is null, onCreate dismisses the dialog and onViewCreated skips all
     * view setup.
     */
    private SubmitCommentParam mAppendParam;
    private CommentListener mCommentListener = null;
    private View mCommentImageDeleteView;
    private ImageView mCommentImageView;
    private ImageView mCommentImageEntryView;
    /**
     * Character limit: the counter stays hidden until 10 or fewer characters remain, and the send
     * button is disabled once the text is longer than this.
     */
    private final int mMaxCommentLength = 150;
    private View mRootView;
    private ImageView mFaceGroupEntryView;
    /**
     * Becomes true once the field held text before an edit or the image was removed, so saveDraft
     * still saves a param whose text and image are now empty.
     */
    private boolean mTextAndImageExisted;
    private InputMethodManager mInputManager;
    private ViewPagerFixed mFaceViewPager;
    private View mFaceContainer;
    private TextView mCountView;
    private TextView tvSubmitBtn;
    private EditText etCommentText;
    private CommentGifRecommendWrapper mGifRecommendWrapper = null;
    /**
     * The GIF association view is created at most once per dialog, for the first non-empty text
     * that has no '[' or '@' while no image is attached. Inserting a face or text, or picking an
     * image, also turns it off.
     */
    private boolean mFirstAssociateGif = true;
    private CommentGifAssociationWrapper mCommentGifAssociationWrapper = null;
    /**
     * Shared by the editable factory, which builds spans, and the @-mention result handler, which
     * registers names in it before inserting the mention string.
     */
    private CommentEditableRichText mCommentEditableRichText = new CommentEditableRichText();

    /**
     * Puts the param in the arguments under "param" and marks the dialog cancelable, so onCreate
     * can read it back after the fragment is recreated.
     */
    public static CommentDialogFragment newInstance(SubmitCommentParam appendParam) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        BaseDialogFragment.putCancelableParam(args, true);
        args.putSerializable("param", appendParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the recommended-GIF panel is showing, Back only hides that panel. Otherwise Back
        // cancels the dialog as usual.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mGifRecommendWrapper != null && mGifRecommendWrapper.getShowing()) {
                    mGifRecommendWrapper.hide();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mAppendParam = (SubmitCommentParam) bundle.getSerializable("param");
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, com.ss.android.evvidex.R.style.CustomDialog);
        if (getContext() != null)
            mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing param cannot be recovered, so the dialog closes. onViewCreated checks the same
        // condition and stops before touching any view.
        if (mAppendParam == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_publish_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mRootView = view;
        if (mAppendParam == null) {
            return;
        }

        etCommentText = mRootView.findViewById(R.id.comment_edittext);
        tvSubmitBtn = mRootView.findViewById(R.id.btn_submit);

        mFaceViewPager = mRootView.findViewById(R.id.comment_dialog_vp_face_drawer);
        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(this);
        // Code -2 does nothing. Code -1 sends a DEL key event, so the last character or span is
        // removed the same way the keyboard's backspace would remove it. Any other code is logged
        // by its value with the square brackets removed, then inserted at the cursor.
        facePagerAdapter.setFaceClickAction(faceInfo -> {
            // -2: no action, -1: delete key
            if (faceInfo.getCode() == -2) {
                return;
            } else if (faceInfo.getCode() == -1) {
                etCommentText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                CommentLogHelper.clickEmoji(faceInfo.getValue().replace("[", "").replace("]", ""), "choice_area");
                ButtonClickLogHelper.clickFace("list");
                insertFace(faceInfo);
            }
        });
        mFaceViewPager.setAdapter(facePagerAdapter);

        PagerDotView dotView = mRootView.findViewById(R.id.comment_dialog_ll_face_pager_dots);
        dotView.setViewPager(mFaceViewPager);
        // Must run after mFaceViewPager is assigned, because resolveFaceGroupHeight does nothing
        // while the pager is null.
        resolveFaceGroupHeight();
        mCountView = mRootView.findViewById(R.id.comment_dialog_tv_word_count);
        mCountView.setText(String.valueOf(mMaxCommentLength));
        mCountView.setVisibility(View.GONE);
        mFaceContainer = mRootView.findViewById(R.id.comment_dialog_ll_face_drawer_container);
        mFaceGroupEntryView = mRootView.findViewById(R.id.comment_dialog_iv_face_icon);
        mFaceContainer.setVisibility(View.GONE);
        // Switches between the face drawer and the soft keyboard. The icon always shows the mode
        // the next tap will switch to: the keyboard icon while faces are shown, the face icon
        // while typing.
        mFaceGroupEntryView.setOnClickListener(v -> {
            if (mCommentGifAssociationWrapper != null) {
                mCommentGifAssociationWrapper.hide();
            }
            if (mFaceContainer.getVisibility() == View.VISIBLE) {
                etCommentText.requestFocus();
                mInputManager.showSoftInput(etCommentText, InputMethodManager.SHOW_IMPLICIT);
                mFaceContainer.setVisibility(View.GONE);
                mFaceGroupEntryView.setImageResource(R.drawable.comment_dialog_face_icon);
            } else {
                hidKeyBoard(mRootView);
                mFaceContainer.setVisibility(View.VISIBLE);
                mFaceGroupEntryView.setImageResource(R.drawable.comment_dialog_iv_keyboard_icon);
            }
        });
        // Opens the follow list with request code 4. The chosen user comes back in
        // onActivityResult and is inserted as a mention.
        mRootView.findViewById(R.id.comment_dialog_iv_at_icon).setOnClickListener(view1 -> {
            if (mCommentGifAssociationWrapper != null) {
                mCommentGifAssociationWrapper.hide();
            }
            IntentUtils.startFollowListActivityForAt(CommentDialogFragment.this, 4);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            }
        });
        initPickImage(mRootView);
        // Tapping the text field returns to keyboard mode: it closes the face drawer, resets the
        // icon and hides the GIF association view.
        etCommentText.setOnClickListener(v -> {
            mFaceGroupEntryView.setImageResource(R.drawable.comment_dialog_face_icon);
            mFaceContainer.setVisibility(View.GONE);
            if (mCommentGifAssociationWrapper != null) {
                mCommentGifAssociationWrapper.hide();
            }
        });
        if (getActivity() != null) {
            // The factory makes text set into the field carry rich spans sized to the field's text
            // size. It is installed only while an activity is attached.
            etCommentText.setEditableFactory(new CommentEditableRichText.RichSpannableFactory(mCommentEditableRichText, getActivity(), (int) etCommentText.getTextSize()));
        }

        etCommentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records that the field had content before this edit, so clearing it later still
                // lets the emptied state be saved as a draft.
                if (!TextUtils.isEmpty(s)) {
                    mTextAndImageExisted = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                LogUtil.i(text);
                // Keeps the param text in step with the field. Example: 145 characters leave 5, so
                // "5" is shown; 139 characters leave 11, so the counter is hidden; text over 150
                // characters shows a negative number.
                mAppendParam.setText(text);
                if (TextUtils.isEmpty(s)) {
                    mCountView.setVisibility(View.INVISIBLE);
                } else {
                    int len = mMaxCommentLength - s.length();
                    if (len > 10) {
                        mCountView.setVisibility(View.INVISIBLE);
                    } else {
                        mCountView.setText(String.valueOf(len));
                        mCountView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the send button on every edit, then decides whether the one-time GIF
                // association may still appear.
                updateSendButtonEnableState();
                String text = s.toString();
                if (s.length() > 0) {
                    // A '[' suggests a face and an '@' suggests a mention. Either of them, or an
                    // attached image, turns off GIF association for the rest of the dialog.
                    String[] keywords = new String[]{"[", "@"};
                    boolean isEmojiAndAt = false;
                    for (String keyword : keywords) {
                        if (text.contains(keyword)) {
                            isEmojiAndAt = true;
                            break;
                        }
                    }
                    if (isEmojiAndAt || mAppendParam.getImage() != null) {
                        mFirstAssociateGif = false;
                    }
                }
                // The first text that qualifies creates the association view, using the whole text
                // as its keywords. Every later edit only hides it.
                if (mFirstAssociateGif && s.length() > 0) {
                    initGifAssociationView(view, s.toString());
                    mFirstAssociateGif = false;
                } else {
                    if (mCommentGifAssociationWrapper != null) {
                        mCommentGifAssociationWrapper.hide();
                    }
                }
            }
        });

        tvSubmitBtn.setOnClickListener(v -> clickToSubmit());

        // Merges the stored draft into the param and fills the field. Hint, text and image are
        // applied later, on the UI thread.
        mergeFromDraft();
        // The position listener is added only when there is no saved state. It reports the
        // dialog's on-screen y coordinate to the CommentListener.
        if (savedInstanceState == null) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }

        // Opening with jumpToEmoji shows the face drawer straight away instead of the keyboard.
        if (mAppendParam.getJumpToEmoji()) {
            etCommentText.requestFocus();
            hidKeyBoard(mRootView);
            mFaceContainer.setVisibility(View.VISIBLE);
            mFaceGroupEntryView.setImageResource(R.drawable.comment_dialog_iv_keyboard_icon);
        }
        initRecommendGif(view);
    }

    private void initGifAssociationView(View view, String keywords) {
        // Choosing a suggested GIF attaches it, clears the text and submits at once. The image is
        // set before the text is cleared, so the send state still counts the GIF as content.
        mCommentGifAssociationWrapper = new CommentGifAssociationWrapper(this, view, keywords, gif -> {
            mAppendParam.setImage(gif.toPhotoUpItem());
            updateImageViewState();
            etCommentText.setText("");
            tvSubmitBtn.performClick();
            LogFacade.gifAssociationAction("send");
            return null;
        });
        // When the association view hides, focus goes back to the text field.
        mCommentGifAssociationWrapper.setOnHidden(() -> {
            etCommentText.requestFocus();
            return null;
        });
    }

    private void initRecommendGif(View view) {
        // A recommended GIF is attached and submitted right away. Choosing one also turns off the
        // GIF guide flag in shared preferences.
        mGifRecommendWrapper = new CommentGifRecommendWrapper(this, view, gif -> {
            mAppendParam.setImage(gif.toPhotoUpItem());
            updateImageViewState();
            etCommentText.setText("");
            if (SharedPrefTipUtils.getShowGifGuideTag()) {
                SharedPrefTipUtils.setShowGifGuideTag(false);
            }
            tvSubmitBtn.performClick();
            return null;
        });
        // When the panel hides, the previous input mode is restored: the keyboard stays hidden if
        // the face drawer is open, and comes back otherwise. For dialogs opened with jumpToGif,
        // the comment tip is injected here, because onActivityCreated skips it for them.
        mGifRecommendWrapper.setOnHidden(() -> {
            if (mAppendParam.getJumpToGif()) {
                CommentDialogTipInjector.injectCommentTip(CommentDialogFragment.this);
            }
            if (mFaceContainer.getVisibility() == View.VISIBLE) {
                hidKeyBoard(mRootView);
            } else {
                etCommentText.requestFocus();
                mInputManager.showSoftInput(etCommentText, InputMethodManager.SHOW_IMPLICIT);
            }
            return null;
        });
        View gifIButton = view.findViewById(R.id.comment_dialog_iv_gif_icon);
        // noDoubleClick ignores repeated fast taps. The keyboard is requested before the panel is
        // shown.
        ViewKt.noDoubleClick(gifIButton, v -> {
            if (mCommentGifAssociationWrapper != null) {
                mCommentGifAssociationWrapper.hide();
            }
            mInputManager.showSoftInput(etCommentText, InputMethodManager.SHOW_IMPLICIT);
            mGifRecommendWrapper.show();
        });
        // Opening with jumpToGif shows the recommended-GIF panel straight away.
        if (mAppendParam.getJumpToGif()) {
            mInputManager.showSoftInput(etCommentText, InputMethodManager.SHOW_IMPLICIT);
            mGifRecommendWrapper.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dialogs opened with jumpToGif skip the tip here. It is injected when the GIF panel
        // hides.
        if (mAppendParam != null && !mAppendParam.getJumpToGif()) {
            CommentDialogTipInjector.injectCommentTip(this);
        }
    }

    /**
     * The draft is merged only when it has the same hostId and the same parent and reply flags as
     * the current param. Draft text is added after the current text, for example "Hi " plus
     * "there" gives "Hi there". The draft image is used only when no image is attached yet.
     */
    private void mergeFromDraft() {
        SubmitCommentParam.readDraft(param -> {
            LogcatUtils.e("TThread start read not empty start call back");

            boolean hasParent = mAppendParam.hasParent();
            boolean hasReply = mAppendParam.hasReply();

            if (null != param && TextUtils.equals(param.hostId(), mAppendParam.hostId())) {
                boolean dHasParent = param.hasParent();
                boolean dHasReply = param.hasReply();

                if (dHasParent == hasParent && dHasReply == hasReply) {
                    if (TextUtils.isEmpty(mAppendParam.getText())) {
                        mAppendParam.setText(param.getText());
                    } else if (!TextUtils.isEmpty(param.getText())) {
                        mAppendParam.setText(mAppendParam.getText() + param.getText());
                    }
                    if (mAppendParam.getImage() == null) {
                        mAppendParam.setImage(param.getImage());
                    }
                }
            }
            // The UI part runs through runOnUiThread and is skipped if the fragment was destroyed
            // or its view became invalid in the meantime.
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    if (isDestroyed() || !isViewValid()) {
                        return;
                    }
                    if (getActivity() == null) return;

                    String hintText = getRandomCommentHint();
                    // For a reply whose target user has a non-empty name, the random hint is
                    // replaced by a reply hint that includes that name.
                    if (hasReply && null != mAppendParam.getReplyToUser() && !TextUtils.isEmpty(mAppendParam.getReplyToUser().name)) {
                        hintText = CommentDialogFragment.this.getString(R.string.comment_reply_hit, mAppendParam.getReplyToUser().name);
                    }
                    etCommentText.setHint(hintText);

                    // Setting the text fires the TextWatcher, which writes the same text back into
                    // the param. The cursor is then moved to the end of the text.
                    if (mAppendParam.getText() != null) {
                        etCommentText.setText(mAppendParam.getText());
                        Selection.setSelection(etCommentText.getText(), mAppendParam.getText().length());
                        etCommentText.setEnabled(true);
                    }

                    updateImageViewState();
                });
            }
        });
    }

    /**
     * Picks one of three fixed hint strings with equal chance each time it is called.
     */
    private String getRandomCommentHint() {
        String[] hints = {"优质评论更容易获得作者回复哦", "发表评论，一起交流进步吧", "发表优质评论，有机会成为热评哦"};
        Random random = new Random();
        return hints[random.nextInt(hints.length)];
    }

    /**
     * Publishing needs non-blank text or an image, and at most 150 characters in either case.
     * Example: "   " with no image is disabled, and 151 characters stay disabled even with an
     * image attached.
     */
    private void updateSendButtonEnableState() {
        final String text = etCommentText.getText().toString();
        boolean canPublish = (!TextUtils.isEmpty(text.trim()) || mAppendParam.getImage() != null) && text.length() <= mMaxCommentLength;
        tvSubmitBtn.setEnabled(canPublish);
    }

    /**
     * Opens the picker in comment mode with a single image allowed. Request code 5 routes the
     * chosen image back to onActivityResult.
     */
    private void onClickPickImage() {
        PhotoSelectedPram photoSelectedPram = new PhotoSelectedPram();
        photoSelectedPram.maxSelectImageCount = 1;
        photoSelectedPram.commentMode = true;
        photoSelectedPram.needShowMaxImageCount = true;
        this.startActivityForResult(SimpleImagePickActivity.makeIntent(getPageName(), photoSelectedPram), 5);
    }

    /**
     * Finds the preview, picker and delete views, then shows the current image state right away,
     * since a param may already carry an image.
     */
    private void initPickImage(View view) {
        mCommentImageView = view.findViewById(R.id.comment_dialog_riv_selected_image);
        mCommentImageEntryView = view.findViewById(R.id.comment_dialog_iv_image_icon);
        mCommentImageDeleteView = view.findViewById(R.id.publish_draggable_cell_rl_remove_container);
        updateImageViewState();
        // Removing the image also sets mTextAndImageExisted, so the removal is saved to the draft
        // even if nothing else remains.
        mCommentImageDeleteView.setOnClickListener(v -> {
            mAppendParam.setImage(null);
            mTextAndImageExisted = true;
            updateImageViewState();
        });
        // The picker button ignores repeat taps for 1000 ms, so the picker cannot open twice.
        ViewKt.noDoubleClick(mCommentImageEntryView, v -> {
            if (mCommentGifAssociationWrapper != null) {
                mCommentGifAssociationWrapper.hide();
            }
            CommentLogHelper.commentPictureFunnel("comment_editor", "photo");
            onClickPickImage();
        }, 1000L);
        // Tapping the preview opens a full-size view with request code 6, but only when the image
        // has a non-empty file path. A RESULT_OK from that screen removes the image.
        mCommentImageView.setOnClickListener(v -> {
            if (mAppendParam != null && mAppendParam.getImage() != null && !TextUtils.isEmpty(mAppendParam.getImage().filePath) && mCommentImageView != null) {
                startActivityForResult(CommentLargeImageActivity.makeIntent(CommentDialogFragment.this.getPageName(), mAppendParam.getImage().filePath, mAppendParam.getImage().isGif()), 6);
            }
        });
    }

    /**
     * With no usable image, the preview and delete button are hidden and the field gets 3 lines.
     * With an image, the field shrinks to 1 to 3 lines and the preview is loaded with centre crop
     * and rounded corners. The send state is refreshed either way, because an image counts as
     * content.
     */
    private void updateImageViewState() {
        if (mAppendParam.getImage() == null || TextUtils.isEmpty(mAppendParam.getImage().filePath)) {
            mCommentImageDeleteView.setVisibility(View.GONE);
            mCommentImageView.setVisibility(View.GONE);
            etCommentText.setLines(3);
        } else {
            mCommentImageDeleteView.setVisibility(View.VISIBLE);
            mCommentImageView.setVisibility(View.VISIBLE);
            etCommentText.setLines(1);
            etCommentText.setMaxLines(3);
            if (getActivity() != null) {
                int radius = getActivity().getResources().getDimensionPixelSize(R.dimen.publish_draggable_image_radius);
                GlideApp.with(getActivity())
                        .load(mAppendParam.getImage().filePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transforms(new CenterCrop(), new RoundedCorners(radius))
                        .placeholder(R.color.sezhi_3)
                        .fallback(R.color.sezhi_3)
                        .into(mCommentImageView);
            }
        }
        updateSendButtonEnableState();
    }

    /**
     * Sets the pager height to 20dp of padding plus three rows of width/7. Example: on a 1080 px
     * wide screen at density 3, the height is 60 + (1080/7=154)*3 = 522 px.
     */
    private void resolveFaceGroupHeight() {
        FragmentActivity activity = getActivity();
        if (mFaceViewPager != null) {
            if (activity != null) {
                ViewGroup.LayoutParams layoutParams = mFaceViewPager.getLayoutParams();
                int paddingHeight = (int) UiUtils.dip2Px(activity, 20);

                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                layoutParams.height = paddingHeight + (dm.widthPixels / 7) * 3;

                mFaceViewPager.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Keeps the listener only if it is a CommentListener. Other listener types are passed to the
     * base class alone.
     */
    @Override
    public void onReceiveDialogListener(BaseDialogListener listener) {
        super.onReceiveDialogListener(listener);
        if (listener instanceof CommentListener) {
            mCommentListener = (CommentListener) listener;
        }
    }

    /**
     * Runs on every global layout pass. The y coordinate is read after two nested posts, so the
     * layout has settled first. It is skipped when the root view is null or the fragment is
     * destroyed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = () -> {
        if (mRootView != null) {
            mRootView.post(() -> {
                if (mRootView == null) {
                    return;
                } else if (isDestroyed()) {
                    return;
                }
                mRootView.post(() -> {
                    int[] loc = new int[2];
                    mRootView.getLocationOnScreen(loc);
                    if (null != mCommentListener) {
                        mCommentListener.onLocationChanged(loc[1]);
                    }
                });
            });
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard starts hidden, and the window resizes when the keyboard appears. The dialog
        // fills the screen width, sits at the bottom and has a transparent background with no
        // decor padding.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Showing scales the width from 0.9 to 1 around the horizontal centre and fades in. Hiding
     * collapses the height from 1 to 0 toward the top edge and fades out. Both take 300 ms with an
     * accelerating curve. The method always returns true.
     */
    private boolean tryShowAnim(boolean show, Animation.AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(false);
        float scale = 0.9f;
        Animation animation = new ScaleAnimation(show ? scale : 1, 1, 1, show ? 1 : 0, Animation.RELATIVE_TO_SELF, show ? 0.5F : 1.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setInterpolator(new AccelerateInterpolator(1.0f));
        animation.setDuration(300);
        Animation anim = new AlphaAnimation(show ? 0.0f : 1.0F, show ? 1.0F : 0.0f);
        anim.setInterpolator(new AccelerateInterpolator(1.0f));
        anim.setDuration(300);
        animationSet.addAnimation(anim);
        animationSet.addAnimation(animation);

        animationSet.setAnimationListener(listener);
        // Cancelling and resetting before starting makes the set run from its beginning.
        animationSet.cancel();
        animationSet.reset();
        mRootView.startAnimation(animationSet);
        return true;
    }

    /**
     * Acts only after the login check reports a logged-in user. With no connection, a toast is
     * shown and the dialog and its text stay. The face and mention counts are taken from the spans
     * in the field, and an image coming from the network marks the comment as including a
     * recommended GIF.
     */
    private void clickToSubmit() {
        TCLoginDelegate.checkLogin(this, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isLogin) {
                if (isLogin) {
                    if (Utils.isConnected(EvviDexApplication.instance())) {
                        Editable editable = etCommentText.getText();
                        if (editable != null) {
                            mAppendParam.setFaceCount(editable.getSpans(0, editable.length(), FaceSpan.class).length);
                            mAppendParam.setAtCount(editable.getSpans(0, editable.length(), ColorUserSpan.class).length);
                        }

                        mAppendParam.setIncludeRecommendGif(mAppendParam.getImage() != null && mAppendParam.getImage().getNetPhoto());
                        Comment comment = CommentManager.instance().submitComment(mAppendParam);
                        // The comment list dialog opens only when submitComment returned a
                        // comment, the popup flag is set, an image is attached, and the host is a
                        // BaseActivity that is not finishing.
                        if (comment != null && mAppendParam.getPopupListIfIncludeImage() && mAppendParam.getImage() != null && getActivity() instanceof BaseActivity && !getActivity().isFinishing()) {
                            DialogFactory factory = TCFuncKt.toDialogFactory(CommentDialogFragment.this);
                            if (factory != null) {
                                DialogFactoryFuncKt.showCommentListDialog(factory, mAppendParam.getCurrentPage(), mAppendParam.getEnterFrom(), mAppendParam.getPost(), mAppendParam.getVideo(), mAppendParam.getParentCommentId(), comment.getNoteId());
                            }
                        }
                        // The draft is cleared and needSaveDraft is set to false before
                        // dismissing, so onDismiss does not save the text that was just submitted.
                        SubmitCommentParam.clearDraft();
                        mInputManager.hideSoftInputFromWindow(etCommentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        needSaveDraft = false;
                        dismissAllowingStateLoss();
                    } else {
                        ToastUtils.show(R.string.ss_error_no_connections);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Cleared only by a successful submit. While it stays true, every dismiss saves a draft.
     */
    private boolean needSaveDraft = true;

    private void saveDraft() {
        // Skips saving only when the text is empty, no image is attached and the field never held
        // content. Any other state, including an emptied one, is saved.
        if (!(TextUtils.isEmpty(mAppendParam.getText()) && mAppendParam.getImage() == null && !mTextAndImageExisted)) {
            SubmitCommentParam.saveDraft(mAppendParam);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the Glide load for the preview, starts the hide animation and destroys the GIF
        // panel before the view is torn down.
        if (getActivity() != null && mCommentImageView != null) {
            GlideApp.with(getActivity()).clear(mCommentImageView);
        }
        tryShowAnim(false, null);
        if (mGifRecommendWrapper != null) {
            mGifRecommendWrapper.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays the show animation. When it ends with the face drawer hidden, the field takes
        // focus, the keyboard is toggled and the cursor is kept at a valid position, never a
        // negative one.
        tryShowAnim(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view may already be gone by the time the animation ends, so nothing is done
                // without an activity or views.
                if (getActivity() == null || mCommentImageEntryView == null) {
                    return;
                }
                etCommentText.setCursorVisible(true);
                if (mFaceContainer.getVisibility() == View.GONE) {
                    etCommentText.requestFocus();
                    mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    int cursor = etCommentText.getSelectionStart();
                    if (cursor >= 0) {
                        etCommentText.setSelection(cursor);
                    } else {
                        etCommentText.setSelection(0);
                    }
                }
                if (mGifRecommendWrapper != null && mAppendParam.getJumpToGif()) {
                    mGifRecommendWrapper.getCursor();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard, saves the draft unless a submit just happened, then tells the
        // listener. This runs for every way the dialog closes.
        mInputManager.hideSoftInputFromWindow(etCommentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (needSaveDraft) {
            saveDraft();
        }

        if (null != mCommentListener) {
            mCommentListener.onCommentDialogDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Inserting a face turns off the one-time GIF association.
     */
    private void insertFace(FaceInfo face) {
        mFirstAssociateGif = false;
        insertText(face.getValue());
    }

    /**
     * Inserts at the start of the selection, or at 0 when there is none. The insert fires the
     * TextWatcher, which updates the param and the send state.
     */
    private void insertText(String value) {
        mFirstAssociateGif = false;
        int selectIndex = etCommentText.getSelectionStart();
        if (selectIndex < 0) {
            selectIndex = 0;
        }
        Editable editable = etCommentText.getText();
        editable.insert(selectIndex, value);
    }

    /**
     * onLocationChanged receives the dialog's on-screen y coordinate in pixels from the layout
     * listener. onCommentDialogDismiss is called from onDismiss, and onCancelDialog from onCancel.
     */
    public interface CommentListener extends BaseDialogListener {
        void onLocationChanged(int location);

        void onCommentDialogDismiss(DialogInterface dialog);

        void onCancelDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 returns a SiteEntity under "user". Its name is registered with the rich text
        // helper first, so the inserted mention string gets matched as a mention span.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable di = data.getSerializableExtra("user");
                if (di instanceof SiteEntity) {
                    SiteEntity info = (SiteEntity) di;
                    mCommentEditableRichText.appendAtUser(info.name);
                    insertText(mCommentEditableRichText.buildMatchAtUserString(info.name));
                }
            }
        } else if (requestCode == 5) {
            // Code 5 returns the picker's PhotoSelectedPram. Only the first selected photo is
            // attached, and GIF association is turned off for the rest of the dialog.
            if (resultCode == Activity.RESULT_OK) {
                Serializable serializable = data.getSerializableExtra("photo_selected_pram");
                if (serializable instanceof PhotoSelectedPram) {
                    PhotoSelectedPram selectedPram = (PhotoSelectedPram) serializable;
                    if (selectedPram.selectPhotoList.size() > 0) {
                        mFirstAssociateGif = false;
                        mAppendParam.setImage(selectedPram.selectPhotoList.get(0));
                        updateImageViewState();
                    }
                }
            }
        } else if (requestCode == 6) {
            // Code 6 with RESULT_OK comes from the full-size preview and removes the attached
            // image.
            if (resultCode == Activity.RESULT_OK) {
                mAppendParam.setImage(null);
                updateImageViewState();
            }
        }
    }

    /**
     * Cancelling, for example with Back or an outside tap, also notifies the listener's
     * onCancelDialog. onDismiss runs as well, so the draft is still saved.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCommentListener != null) {
            mCommentListener.onCancelDialog();
        }
    }
}
