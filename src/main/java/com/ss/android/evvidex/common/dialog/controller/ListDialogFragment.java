package com.ss.android.evvidex.common.dialog.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ss.android.evvidex.common.fragment.PageName;

import java.util.ArrayList;

/**
 * A list of choices; the host's ListDialogListener gets the index of the one tapped.
 */
@PageName("dialog_list")
public class ListDialogFragment extends BaseDialogFragment {

    public interface ListDialogListener extends BaseDialogListener {
        void onItemClick(int position);
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_ITEMS = "items";

    private ListDialogListener mListener;

    public static ListDialogFragment newInstance(String title, ArrayList<String> items, boolean cancelable) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle args = new Bundle();
        putCancelableParam(args, cancelable);
        args.putString(KEY_TITLE, title);
        args.putStringArrayList(KEY_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReceiveDialogListener(BaseDialogListener listener) {
        if (listener instanceof ListDialogListener) {
            mListener = (ListDialogListener) listener;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ArrayList<String> items = args.getStringArrayList(KEY_ITEMS);
        String title = args.getString(KEY_TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setItems(items == null ? new String[0] : items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onItemClick(which);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
