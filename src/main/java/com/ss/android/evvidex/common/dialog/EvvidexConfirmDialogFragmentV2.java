/*
 * Shows a confirmation dialog with a message, an optional title, a close icon and cancel and
 * confirm buttons, built as an AlertDialog from the dialog_evvidex_confirm_v2 layout. A
 * newInstance overload packs the texts, an optional place code and the cancelable flag into the
 * arguments bundle. onCreate reads them back and fills in defaults, onCreateDialog inflates and
 * wires the views, and onInit then restyles them for the place code. Button clicks dismiss the
 * dialog and report to mListener, which the base class hands over in onActivityCreated, after the
 * views are already wired.
 */
package com.ss.android.evvidex.common.dialog;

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
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.util.DataTools;

import platform.android.extension.ViewKt;

import rx.functions.Action1;

@PageName("dialog_evvidex_confirm")
public class EvvidexConfirmDialogFragmentV2 extends BaseDialogFragment {

    /**
     * Stays null unless the host's listener implements EvvidexConfirmDialogListener. In that case
     * the buttons only dismiss the dialog.
     */
    private EvvidexConfirmDialogListener mListener;
    /**
     * Argument keys shared by every newInstance overload and onCreate; a key an overload leaves
     * out reads back as null, or as 0 for the place, and onCreate then substitutes its defaults.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE_TEXT = "positive";
    private static final String KEY_CANCEL_TEXT = "cancel";
    private static final String KEY_PLACE_TO_SHOW = "place";

    /**
     * Texts resolved once in onCreate; after it none of the four is null, since absent or empty
     * values become an empty string or a built-in default label.
     */
    private String mMessage;
    private String mTitle;
    private String mPositiveText;
    private String mCancelText;
    /**
     * Selects extra styling in onInit; 0, the value when no place was passed, matches no case and
     * keeps the layout as inflated.
     */
    private int mPlaceCode;

    /**
     * Filled by assignViews from the inflated layout, so these references are usable only once
     * onCreateDialog has run.
     */
    private ImageView closeView;
    private TextView titleTv;
    private TextView msgTv;
    private TextView cancelTv;
    private TextView confirmTv;

    /**
     * Values accepted for the place argument; onInit has one styling branch per constant.
     */
    public static final int PLACE_CODE_FIND_FRAGMENT = 1;
    public static final int PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_QUALIFIED = 2;
    public static final int PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_UNQUALIFIED = 3;
    public static final int PLACE_CODE_MY_CIRCLE_TAB_TO_UNFOLLOW_CIRCLE = 4;


    /**
     * The base class calls this during onActivityCreated, which comes after onCreateDialog, so the
     * click handlers read mListener at click time rather than when they are registered.
     */
    @Override
    public void onReceiveDialogListener(BaseDialogListener listener) {
        if (listener instanceof EvvidexConfirmDialogListener) {
            mListener = (EvvidexConfirmDialogListener) listener;
        }
    }

    public interface EvvidexConfirmDialogListener extends BaseDialogListener {
        void onPositiveClicked();

        void onCancelClicked();
    }

    /**
     * Uses the default button labels and place 0; the cancelable flag goes into the bundle through
     * the base helper, and the base parseArgs reads it back in the base onCreate.
     */
    public static EvvidexConfirmDialogFragmentV2 newInstance(String title, String message, boolean isCancelable) {
        EvvidexConfirmDialogFragmentV2 fragment = new EvvidexConfirmDialogFragmentV2();
        Bundle args = new Bundle();
        putCancelableParam(args, isCancelable);

        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public static EvvidexConfirmDialogFragmentV2 newInstance(String title, String message, String positiveText, boolean isCancelable) {
        EvvidexConfirmDialogFragmentV2 fragment = new EvvidexConfirmDialogFragmentV2();
        Bundle args = new Bundle();
        putCancelableParam(args, isCancelable);

        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, positiveText);
        fragment.setArguments(args);
        return fragment;
    }

    public static EvvidexConfirmDialogFragmentV2 newInstance(String title, String message, String positiveText, String cancelText, boolean isCancelable) {
        EvvidexConfirmDialogFragmentV2 fragment = new EvvidexConfirmDialogFragmentV2();
        Bundle args = new Bundle();
        putCancelableParam(args, isCancelable);

        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, positiveText);
        args.putString(KEY_CANCEL_TEXT, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only overload that sets a place code; a value other than the four constants gives the
     * same result as leaving it out.
     */
    public static EvvidexConfirmDialogFragmentV2 newInstance(String title, String message, String positiveText, String cancelText, int place, boolean isCancelable) {
        EvvidexConfirmDialogFragmentV2 fragment = new EvvidexConfirmDialogFragmentV2();
        Bundle args = new Bundle();
        putCancelableParam(args, isCancelable);

        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE_TEXT, positiveText);
        args.putString(KEY_CANCEL_TEXT, cancelText);
        args.putInt(KEY_PLACE_TO_SHOW, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate must run first: it reads the cancelable flag and refer data from the
        // same arguments bundle and applies setCancelable.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString(KEY_TITLE);
        mMessage = bundle.getString(KEY_MESSAGE);
        mPositiveText = bundle.getString(KEY_POSITIVE_TEXT);
        mCancelText = bundle.getString(KEY_CANCEL_TEXT);
        mPlaceCode = bundle.getInt(KEY_PLACE_TO_SHOW, 0);
        // TextUtils.isEmpty treats null and empty alike, so an empty positive text, for example,
        // still shows the default label rather than a blank button.
        mTitle = TextUtils.isEmpty(mTitle) ? "" : mTitle;
        mMessage = TextUtils.isEmpty(mMessage) ? "" : mMessage;
        mPositiveText = TextUtils.isEmpty(mPositiveText) ? "确定" : mPositiveText;
        mCancelText = TextUtils.isEmpty(mCancelText) ? "取消" : mCancelText;
    }


    /**
     * Builds its own AlertDialog without calling the base onCreateDialog; the custom layout
     * supplies the whole content, title included.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with the application context and no parent, so view.getContext(), used later
        // for the margin conversions, is that application context.
        View view = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.dialog_evvidex_confirm_v2, null);
        alertDialogBuilder.setView(view);
        // Views are wired before create(), so the dialog already carries its texts, click handlers
        // and place styling when the fragment shows it.
        initViews(view);
        return alertDialogBuilder.create();
    }

    private void assignViews(View view) {
        closeView = view.findViewById(R.id.dialog_close);
        msgTv = view.findViewById(R.id.message_dialog_tv);
        titleTv = view.findViewById(R.id.title_dialog_tv);
        cancelTv = view.findViewById(R.id.cancel_dialog_tv);
        confirmTv = view.findViewById(R.id.confirm_dialog_tv);
    }

    private void initViews(View view) {
        assignViews(view);
        // The close icon starts hidden, and only the PLACE_CODE_FIND_FRAGMENT branch in onInit
        // makes it visible; its handler behaves exactly like the cancel button's.
        closeView.setVisibility(View.GONE);
        ViewKt.noDoubleClick(closeView, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Dismisses first and then reports a cancel, so the listener runs after dismissal
                // has been requested.
                EvvidexConfirmDialogFragmentV2.this.dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });

        //对话框内容布局
        msgTv.setText(mMessage);

        //对话框标题布局
        if (!TextUtils.isEmpty(mTitle)) {
            //有标题时标题可见
            titleTv.setText(mTitle);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            //无标题时标题不可见，调整对话框内容的外边距
            titleTv.setVisibility(View.GONE);
            // Without a title the message gets fresh RelativeLayout params with margins of 56, 60,
            // 56 and 30 passed through DataTools.dip2px; replacing the params drops any rules the
            // layout had set on the message view.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DataTools.dip2px(view.getContext(), 56), DataTools.dip2px(view.getContext(), 60), DataTools.dip2px(view.getContext(), 56), DataTools.dip2px(view.getContext(), 30));
            msgTv.setLayoutParams(layoutParams);
        }

        //取消按钮
        cancelTv.setText(mCancelText);
        ViewKt.noDoubleClick(cancelTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                EvvidexConfirmDialogFragmentV2.this.dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });

        //确定按钮
        confirmTv.setText(mPositiveText);
        ViewKt.noDoubleClick(confirmTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Unlike cancel and close, confirm notifies the listener before dismissing.
                if (mListener != null) {
                    mListener.onPositiveClicked();
                }
                EvvidexConfirmDialogFragmentV2.this.dismissAllowingStateLoss();
            }
        });

        // Must run last, because the place branches override texts, colors and layout params that
        // the steps above just set; for example, place 4 replaces both button labels.
        onInit(view);
    }

    private void onInit(View view) {
        // Cases 2 and 3 share the title and margin styling, and only case 2 also rewrites the
        // message text.
        switch (mPlaceCode) {
            case PLACE_CODE_FIND_FRAGMENT: {
                closeView.setVisibility(View.VISIBLE);
                cancelTv.setBackgroundResource(R.drawable.bg_find_dialog_cancel);
                cancelTv.setTextColor(Color.BLACK);
                break;
            }
            case PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_QUALIFIED: {
                titleTv.setTextColor(Color.parseColor("#222222"));
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleTv.setTypeface(Typeface.DEFAULT_BOLD);
                // The casts require the views to sit in a RelativeLayout; CENTER_HORIZONTAL is
                // added to the params the view already has, so its other rules are kept.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleTv.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams)msgTv.getLayoutParams();
                layoutParams.setMargins(DataTools.dip2px(view.getContext(), 20), DataTools.dip2px(view.getContext(), 30), DataTools.dip2px(view.getContext(), 20), DataTools.dip2px(view.getContext(), 30));
                msgTv.setLayoutParams(layoutParams);

                // Case 2 ignores mMessage and shows two string resources joined together, with the
                // second part colored red from the end of the first part to the end of the text.
                // With a first part of 10 characters and a second of 5, the span covers indices 10
                // to 15. SPAN_INCLUSIVE_EXCLUSIVE extends the span over text later inserted at its
                // start, but not at its end.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(getResources().getString(R.string.content_unbind_phone_number_1))
                        .append(getResources().getString(R.string.content_unbind_phone_number_2));
                SpannableString ss = new SpannableString(ssb.toString());
                int start = getResources().getString(R.string.content_unbind_phone_number_1).length();
                int end = ss.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                //注意end长度在spannableString length之内
                ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                msgTv.setText(ss);

                cancelTv.setBackgroundResource(R.drawable.bg_find_dialog_cancel);
                cancelTv.setTextColor(Color.BLACK);
                break;
            }
            case PLACE_CODE_UNBIND_PHONE_NUMBER_FRAGMENT_UNQUALIFIED: {
                titleTv.setTextColor(Color.parseColor("#222222"));
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleTv.setTypeface(Typeface.DEFAULT_BOLD);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleTv.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams)msgTv.getLayoutParams();
                layoutParams.setMargins(DataTools.dip2px(view.getContext(), 20), DataTools.dip2px(view.getContext(), 30), DataTools.dip2px(view.getContext(), 20), DataTools.dip2px(view.getContext(), 30));
                msgTv.setLayoutParams(layoutParams);

                cancelTv.setBackgroundResource(R.drawable.bg_find_dialog_cancel);
                cancelTv.setTextColor(Color.BLACK);
                break;
            }
            case PLACE_CODE_MY_CIRCLE_TAB_TO_UNFOLLOW_CIRCLE: {
                titleTv.setTextColor(getResources().getColor(R.color.gray_22));
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleTv.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.setMargins(DataTools.dip2px(view.getContext(), 56f), DataTools.dip2px(view.getContext(), 70f), DataTools.dip2px(view.getContext(), 56f), DataTools.dip2px(view.getContext(), 4f));
                titleTv.setLayoutParams(layoutParams);

                // INVISIBLE rather than GONE keeps the message's space in the layout while hiding
                // its text.
                msgTv.setVisibility(View.INVISIBLE);

                cancelTv.setBackgroundResource(R.drawable.bg_fd2866_corner_18dp);
                cancelTv.setTextColor(Color.WHITE);
                cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // Both button labels come from string resources here and override any cancelText
                // or positiveText given to newInstance; the click roles do not change, so cancelTv
                // still calls onCancelClicked.
                cancelTv.setText(R.string.my_circle_unfollow_cancel_text);

                confirmTv.setBackgroundResource(R.drawable.bg_e7e7e7_corner_18dp);
                confirmTv.setTextColor(getResources().getColor(R.color.gray_22));
                confirmTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                confirmTv.setText(R.string.my_circle_unfollow_confirm_text);
                break;
            }
        }
    }
}
