/*
 * Shows a bottom menu for a blog item, with either an edit/delete section or a delete-confirmation
 * section visible. All four buttons forward their clicks to the CallBack, which tells them apart
 * by view id; setPopWindowType chooses which section is shown.
 */
package com.ss.android.evvidex.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ss.android.evvidex.R;

public class UpdateMenuPopWindow extends PopupWindow implements View.OnClickListener {

	private CallBack mCallback;
	private Context mContext;
	private View popupWindowView;

	public UpdateMenuPopWindow(Context context, CallBack pCallback) {
		super(context);
		this.mContext = context;
		mCallback = pCallback;
		initPopupWindow();
	}

	public void initPopupWindow() {

		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.menu_blog_content_pop_layout, null);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setContentView(popupWindowView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(false);
		this.setOutsideTouchable(false);

		popupWindowView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		popupWindowView.findViewById(R.id.blog_confirm_dele_btn).setOnClickListener(this);
		popupWindowView.findViewById(R.id.blog_dele_btn).setOnClickListener(this);
		popupWindowView.findViewById(R.id.blog_edit_btn).setOnClickListener(this);
	}

	/**
	 * True shows only the confirmation layout and false shows only the update layout. Call it
	 * after construction, because popupWindowView is inflated in initPopupWindow.
	 */
	public void setPopWindowType(boolean pIsUper) {
		View mUpdateLayout = popupWindowView.findViewById(R.id.update_layout);
		View mConfirmLayout = popupWindowView.findViewById(R.id.confirm_dele_layout);
		if (pIsUper) {
			mUpdateLayout.setVisibility(View.GONE);
			mConfirmLayout.setVisibility(View.VISIBLE);
		} else {
			mConfirmLayout.setVisibility(View.GONE);
			mUpdateLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (mCallback != null) {
			mCallback.onClick(v);
		}
	}

}
