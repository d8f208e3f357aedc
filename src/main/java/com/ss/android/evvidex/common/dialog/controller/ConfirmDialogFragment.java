package com.ss.android.evvidex.common.dialog.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ss.android.evvidex.common.fragment.PageName;

/**
 * Asks the user to confirm: a title (left out when empty), a message, a confirm and a cancel
 * button. The host's ConfirmDialogListener gets the button with DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE; the dialog closes either way.
 */
@PageName("dialog_confirm")
public class ConfirmDialogFragment extends BaseDialogFragment {

    public interface ConfirmDialogListener extends BaseDialogListener, DialogInterface.OnClickListener {
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CONFIRM = "confirm";
    private static final String KEY_CANCEL = "cancel";

    private ConfirmDialogListener mListener;

    public static ConfirmDialogFragment newInstance(String title, String message, boolean cancelable) {
        return newInstance(title, message, null, null, cancelable);
    }

    public static ConfirmDialogFragment newInstance(String title, String message, String confirmBtnText,
                                                    String cancelBtnText, boolean cancelable) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        putCancelableParam(args, cancelable);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_CONFIRM, confirmBtnText);
        args.putString(KEY_CANCEL, cancelBtnText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReceiveDialogListener(BaseDialogListener listener) {
        if (listener instanceof ConfirmDialogListener) {
            mListener = (ConfirmDialogListener) listener;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String title = args.getString(KEY_TITLE);
        String confirm = args.getString(KEY_CONFIRM);
        String cancel = args.getString(KEY_CANCEL);
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onClick(dialog, which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(TextUtils.isEmpty(confirm) ? "确定" : confirm, onClick)
                .setNegativeButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, onClick);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
