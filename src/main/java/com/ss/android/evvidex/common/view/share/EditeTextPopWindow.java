/*
 * Shows a full-width text-entry popup and sends its trimmed text to the parent Handler as a
 * MESSAGE_POP_EDIT_TEXT message holding the string under the key "text". The constructor fetches
 * the input method service before building the view, so it is ready for the first click. Only the
 * submit button is bound to this listener. The CallBack is reached when the popup is dismissed,
 * because the dismiss listener replays a click on the cancel button view.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ss.android.evvidex.R;

@Deprecated
public class EditeTextPopWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View popupWindowView;
    private CallBack mCallback;
    private Handler mParentHandler;
    private View mBtnCancel;
    private EditText mEditText;
    private InputMethodManager inputManager;

    public EditeTextPopWindow(Context context, CallBack callback, Handler parentHandler) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        mParentHandler = parentHandler;
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initPopupWindow();
    }

    public void initPopupWindow() {
        // Keeps the keyboard requested visible while the popup is shown. Setting focusable below
        // lets the edit text take input and lets touches outside dismiss the popup.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.setAnimationStyle(R.style.PopupAnimation);
        popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.pop_edittext_layout, null);
        this.setContentView(popupWindowView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Fires after any dismissal. mBtnCancel is assigned further down, but by then construction
        // is over, so the check only guards a layout without cancel_btn.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBtnCancel != null) {
                    onClick(mBtnCancel);
                }
            }
        });


        mBtnCancel = popupWindowView.findViewById(R.id.cancel_btn);

        View viewSeize = popupWindowView.findViewById(R.id.btn_submit);
        viewSeize.setOnClickListener(this);

        mEditText = (EditText) popupWindowView.findViewById(R.id.edittext);
    }

    public void setEditHitText(String hitText, Boolean clearText) {
        mEditText.setHint(hitText);
        if (clearText) {
            mEditText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            inputManager.hideSoftInputFromInputMethod(mEditText.getWindowToken(), 0);
            Message msg = new Message();
            Bundle b = msg.getData();
            msg.what = PopWindowContainerView.MESSAGE_POP_EDIT_TEXT;
            String content = mEditText.getText().toString().trim();

            // Blank input such as "   " trims to "" and sends nothing, leaving the popup open.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            b.putString("text", content);
            msg.setData(b);
            mParentHandler.sendMessage(msg);
            return;
        }
        if (mCallback == null)
            return;
        mCallback.onClick(v);
    }
}
