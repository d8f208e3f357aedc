package com.ss.android.evvidex.common.dialog.controller;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ss.android.evvidex.common.fragment.PageName;

/**
 * Tells the user that the service is under maintenance, with the server's message and one
 * button that closes it.
 */
@PageName("dialog_maintain")
public class MaintainDialogFragment extends BaseDialogFragment {

    private static final String KEY_CONTENT = "content";

    public static MaintainDialogFragment newInstance(String content) {
        MaintainDialogFragment fragment = new MaintainDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String content = getArguments() == null ? null : getArguments().getString(KEY_CONTENT);
        return new AlertDialog.Builder(requireActivity())
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .create();
    }
}
