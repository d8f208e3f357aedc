/*
 * Shows a confirm dialog with a title, a message and two buttons, and tells a listener which
 * button was pressed. A newInstance factory packs the texts, the cancelable flag and an optional
 * place code into the arguments bundle. onCreate reads them back and fills empty labels with
 * defaults, then onCreateDialog inflates the layout and hands it to initViews. initViews binds the
 * views, sets texts and click handlers, and then calls onInit, which restyles the dialog for the
 * screen named by the place code, so its changes win over the generic setup. The listener arrives
 * separately through onReceiveDialogListener and is kept only when it has the confirm listener
 * type.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.util.DataTools;

import platform.android.extension.ViewKt;

import rx.functions.Action1;

@PageName("dialog_evvidex_confirm")
public class EvvidexConfirmDialogFragment extends BaseDialogFragment {

    /**
     * Place codes chosen by the caller and read in onInit; 0, the value when none is given, and
     * any other unknown value leave the generic look.
     */
    public static final int PLACE_CODE_FIND_FRAGMENT = 1;
    public static final int PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_QUALIFIED = 2;
    public static final int PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_UNQUALIFIED = 3;
    public static final int PLACE_CODE_MY_CIRCLE_TAB_TO_UNFOLLOW_CIRCLE = 4;

    /**
     * Bundle keys shared by the factories and onCreate, so renaming one must change both sides.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE_TEXT = "positive";
    private static final String KEY_CANCEL_TEXT = "cancel";
    private static final String KEY_PLACE_TO_SHOW = "place";

    /**
     * Callbacks for the two outcomes; the close icon reports the same outcome as the cancel
     * button.
     */
    public interface EvvidexConfirmDialogListener extends BaseDialogListener {
        void onPositiveClicked();

        void onCancelClicked();
    }

    /**
     * Stays null unless a listener of the right type was delivered, and every click handler checks
     * it before calling.
     */
    private EvvidexConfirmDialogListener mListener;


    /**
     * Copies of the arguments, normalised in onCreate so the text fields are never null when the
     * views are filled.
     */
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mCancelText;
    private int mPlaceCode;

    /**
     * View references set by assignViews; they are valid only after onCreateDialog has run.
     */
    private TextView msgTv;
    private TextView titleTv;
    private TextView cancelTv;
    private TextView confirmTv;
    private ImageView closeView;

    @Override
    public void onReceiveDialogListener(BaseDialogListener listener) {
        // A listener of any other type is ignored, and the previously stored value stays in place.
        if (listener instanceof EvvidexConfirmDialogListener) {
            mListener = (EvvidexConfirmDialogListener) listener;
        }
    }


    /**
     * Leaves the button labels and the place code unset, so onCreate falls back to the default
     * labels and place code 0.
     */
    public static EvvidexConfirmDialogFragment newInstance(String title,
                                                           String message,
                                                           boolean cancelable) {

        EvvidexConfirmDialogFragment dialogFragment = new EvvidexConfirmDialogFragment();
        Bundle args = new Bundle();
        putCancelableParam(args, cancelable);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        dialogFragment.setArguments(args);

        return dialogFragment;

    }

    /**
     * Sets a custom confirm label only; the cancel label falls back to its default.
     */
    public static EvvidexConfirmDialogFragment newInstance(String title,
                                                           String message,
                                                           String positiveText,
                                                           boolean cancelable) {

        EvvidexConfirmDialogFragment dialogFragment = new EvvidexConfirmDialogFragment();
        Bundle args = new Bundle();
        putCancelableParam(args, cancelable);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, positiveText);
        dialogFragment.setArguments(args);

        return dialogFragment;

    }

    /**
     * Sets both labels but no place code, so no place-specific styling is applied.
     */
    public static EvvidexConfirmDialogFragment newInstance(String title,
                                                           String message,
                                                           String positiveText,
                                                           String cancelText,
                                                           boolean cancelable) {

        EvvidexConfirmDialogFragment dialogFragment = new EvvidexConfirmDialogFragment();
        Bundle args = new Bundle();
        putCancelableParam(args, cancelable);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, positiveText);
        args.putString(KEY_CANCEL_TEXT, cancelText);
        dialogFragment.setArguments(args);


        return dialogFragment;

    }

    /**
     * The only factory that sets a place code, which selects a style branch in onInit.
     */
    public static EvvidexConfirmDialogFragment newInstance(String title,
                                                           String message,
                                                           String positiveText,
                                                           String cancelText,
                                                           int placeCode,
                                                           boolean cancelable) {

        EvvidexConfirmDialogFragment dialogFragment = new EvvidexConfirmDialogFragment();
        Bundle args = new Bundle();
        putCancelableParam(args, cancelable);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, positiveText);
        args.putString(KEY_CANCEL_TEXT, cancelText);
        args.putInt(KEY_PLACE_TO_SHOW, placeCode);
        dialogFragment.setArguments(args);


        return dialogFragment;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by a newInstance factory, since each factory sets the
        // arguments bundle.
        Bundle bundle = getArguments();
        mTitle = bundle.getString(KEY_TITLE);
        mMessage = bundle.getString(KEY_MESSAGE);
        mPositiveText = bundle.getString(KEY_POSITIVE_TEXT);
        mCancelText = bundle.getString(KEY_CANCEL_TEXT);
        // A missing place code reads as 0, which matches no case in onInit.
        mPlaceCode = bundle.getInt(KEY_PLACE_TO_SHOW, 0);

        // Null or empty values become empty text for the title and message, and fixed default
        // labels for the buttons; for example, a null positive text shows the built-in confirm
        // label.
        mTitle = TextUtils.isEmpty(mTitle) ? "" : mTitle;
        mMessage = TextUtils.isEmpty(mMessage) ? "" : mMessage;
        mPositiveText = TextUtils.isEmpty(mPositiveText) ? "确定" : mPositiveText;
        mCancelText = TextUtils.isEmpty(mCancelText) ? "取消" : mCancelText;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The view is inflated without a parent and wired up before create(), so the dialog is
        // built already configured.
        View dialogView = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.dialog_evvidex_confirm,null);
        builder.setView(dialogView);
        initViews(dialogView);
        return builder.create();
    }

    /**
     * The casts assume the layout ids belong to these widget types; a mismatch fails here with a
     * ClassCastException.
     */
    private void assignViews(View v) {
        closeView = (ImageView) v.findViewById(R.id.dialog_close);
        msgTv = (TextView) v.findViewById(R.id.message_dialog_tv);
        titleTv = (TextView) v.findViewById(R.id.title_dialog_tv);
        cancelTv = (TextView) v.findViewById(R.id.cancel_dialog_tv);
        confirmTv = (TextView) v.findViewById(R.id.confirm_dialog_tv);
    }

    private void initViews(View v) {
        assignViews(v);
        // Hidden by default; only the place code 1 branch of onInit shows it again.
        closeView.setVisibility(View.GONE);
        // The close icon behaves like cancel: it dismisses first, then notifies the listener.
        ViewKt.noDoubleClick(closeView, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });
        msgTv.setText(mMessage);
        // With a title present, the message keeps the position the layout gives it.
        if (!TextUtils.isEmpty(mTitle)) {
            titleTv.setText(mTitle);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
            // Without a title, the message gets fresh params with a larger top margin, which
            // replace the rules the layout gave it. For place codes 2 and 3, onInit then edits
            // these new params rather than the layout's.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DataTools.dip2px(v.getContext(), 56), DataTools.dip2px(v.getContext(), 60), DataTools.dip2px(v.getContext(), 56), DataTools.dip2px(v.getContext(), 30));
            msgTv.setLayoutParams(params);
        }
        cancelTv.setText(mCancelText);
        ViewKt.noDoubleClick(cancelTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });
        // Confirm notifies the listener before dismissing, which is the reverse of the cancel
        // order.
        confirmTv.setText(mPositiveText);
        ViewKt.noDoubleClick(confirmTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mListener != null) {
                    mListener.onPositiveClicked();
                }
                dismissAllowingStateLoss();
            }
        });

        // Runs last so that place-specific styles and texts override the generic ones set above.
        onInit(v);

    }

    /**
     * Each case edits the existing views in place; the default case leaves them untouched.
     */
    private void onInit(View v) {
        switch (mPlaceCode) {
            // Shows the close icon and gives cancel the find-dialog background with black text.
            case PLACE_CODE_FIND_FRAGMENT:
                closeView.setVisibility(View.VISIBLE);
                cancelTv.setBackgroundResource(R.drawable.bg_find_dialog_cancel);
                cancelTv.setTextColor(Color.BLACK);
                break;
            // Gives a bold, centred title and tighter message margins, and replaces the message
            // with two resource strings joined together.
            case PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_QUALIFIED:
                titleTv.setTextColor(Color.parseColor("#222222"));
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleTv.setTypeface(Typeface.DEFAULT_BOLD);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleTv.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgTv.getLayoutParams();
                params.setMargins(DataTools.dip2px(v.getContext(), 20), DataTools.dip2px(v.getContext(), 30), DataTools.dip2px(v.getContext(), 20), DataTools.dip2px(v.getContext(), 30));
                msgTv.setLayoutParams(params);
                // The message passed in by the caller is discarded from here on.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(getResources().getString(R.string.content_unbind_phone_number_1)).append(getResources().getString(R.string.content_unbind_phone_number_2));
                SpannableString spannableString = new SpannableString(stringBuilder.toString());
                // Red starts where the first string ends, so only the second part is coloured; for
                // example, a first part of 12 chars in a 30-char total colours chars 12 to 29.
                int offset = getResources().getString(R.string.content_unbind_phone_number_1).length();
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), offset, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                msgTv.setText(spannableString);

                cancelTv.setBackgroundResource(R.drawable.bg_find_dialog_cancel);
                cancelTv.setTextColor(Color.BLACK);
                break;
            // Same title and margin styling as the qualified case, but keeps the caller's message
            // text.
            case PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_UNQUALIFIED:
                titleTv.setTextColor(Color.parseColor("#222222"));
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleTv.setTypeface(Typeface.DEFAULT_BOLD);

                RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleTv.setLayoutParams(paramsTitle);

                RelativeLayout.LayoutParams paramsMsg = (RelativeLayout.LayoutParams) msgTv.getLayoutParams();
                paramsMsg.setMargins(DataTools.dip2px(v.getContext(), 20), DataTools.dip2px(v.getContext(), 30), DataTools.dip2px(v.getContext(), 20), DataTools.dip2px(v.getContext(), 30));
                msgTv.setLayoutParams(paramsMsg);

                cancelTv.setBackgroundResource(R.drawable.bg_find_dialog_cancel);
                cancelTv.setTextColor(Color.BLACK);
                break;
            // A title-only look: the message is made INVISIBLE, so it still takes up its space,
            // and both buttons get fixed resource labels that replace any texts passed in.
            case PLACE_CODE_MY_CIRCLE_TAB_TO_UNFOLLOW_CIRCLE:
                titleTv.setTextColor(getResources().getColor(R.color.gray_22));
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params1.setMargins(DataTools.dip2px(v.getContext(), 56), DataTools.dip2px(v.getContext(), 70), DataTools.dip2px(v.getContext(), 56), DataTools.dip2px(v.getContext(), 4));
                titleTv.setLayoutParams(params1);
                msgTv.setVisibility(View.INVISIBLE);

                cancelTv.setBackgroundResource(R.drawable.bg_fd2866_corner_18dp);
                cancelTv.setTextColor(Color.WHITE);
                cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // Overrides the cancel label set earlier in initViews.
                cancelTv.setText(R.string.my_circle_unfollow_cancel_text);
                confirmTv.setBackgroundResource(R.drawable.bg_e7e7e7_corner_18dp);
                confirmTv.setTextColor(getResources().getColor(R.color.gray_22));
                confirmTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                confirmTv.setText(R.string.my_circle_unfollow_confirm_text);
                break;
            default:
                break;
        }


    }

}
