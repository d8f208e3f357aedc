/*
 * Builds a full-width menu popup for a blog entry with two panels, update_layout and
 * confirm_dele_layout, of which one is shown at a time. Four buttons (cancel, confirm delete, edit
 * and delete) forward their clicks to the CallBack, which tells them apart by view id. The
 * setPopWindowType overloads pick the visible panel before the popup is shown.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ss.android.evvidex.R;

@Deprecated
public class UpdateMenuPopWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View popupWindowView;
    private CallBack mCallback;

    public UpdateMenuPopWindow(Context context, CallBack callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        initPopupWindow();
    }

    public void initPopupWindow() {
        super.setAnimationStyle(R.style.PopupAnimation);
        popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.menu_blog_content_pop_layout, null);

        this.setContentView(popupWindowView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        View cancelBtn = popupWindowView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        View confirmDeleBtn = popupWindowView.findViewById(R.id.blog_confirm_dele_btn);
        confirmDeleBtn.setOnClickListener(this);

        View editBtn = popupWindowView.findViewById(R.id.blog_edit_btn);
        editBtn.setOnClickListener(this);

        View updateBtn = popupWindowView.findViewById(R.id.blog_dele_btn);
        updateBtn.setOnClickListener(this);

    }

    // 动态弹出
    public void setPopWindowType(boolean status) {
        // true shows the confirm-delete panel and hides the update panel; false does the reverse.
        // The views are looked up again on each call.
        View layoutSetting = popupWindowView.findViewById(R.id.update_layout);
        View layoutConfirmDelete = popupWindowView.findViewById(R.id.confirm_dele_layout);
        if (status) {
            layoutSetting.setVisibility(View.GONE);
            layoutConfirmDelete.setVisibility(View.VISIBLE);
        } else {
            layoutSetting.setVisibility(View.VISIBLE);
            layoutConfirmDelete.setVisibility(View.GONE);
        }
    }

    // 动态弹出
    public void setPopWindowType(boolean isCollect, boolean status) {
        View layoutSetting = popupWindowView.findViewById(R.id.update_layout);
        View layoutConfirmDelete = popupWindowView.findViewById(R.id.confirm_dele_layout);
        // Same panel switch as the one-argument overload. When isCollect is true and status false,
        // edit_layout is hidden too. No call here makes it visible again, so it stays hidden on
        // this instance for later calls.
        if (status) {
            layoutSetting.setVisibility(View.GONE);
            layoutConfirmDelete.setVisibility(View.VISIBLE);
        } else {
            layoutConfirmDelete.setVisibility(View.GONE);
            layoutSetting.setVisibility(View.VISIBLE);
            if (isCollect) {
                View layout = popupWindowView.findViewById(R.id.edit_layout);
                layout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no callback was given.
        if (mCallback == null)
            return;
        mCallback.onClick(v);
    }
}
