package com.ss.android.evvidex.common.dialog.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ss.android.evvidex.common.fragment.PageName;

/**
 * A spinner with a message while something runs; DialogFactory shows and dismisses it.
 */
@PageName("dialog_progress")
public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String KEY_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String message, boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        putCancelableParam(args, cancelable);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments() == null ? null : getArguments().getString(KEY_MESSAGE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(requireContext()));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(requireContext());
            text.setText(message);
            text.setPadding(padding, 0, 0, 0);
            content.addView(text);
        }
        return new AlertDialog.Builder(requireActivity()).setView(content).create();
    }
}
