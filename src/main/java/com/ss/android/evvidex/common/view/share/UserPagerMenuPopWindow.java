/*
 * Shows a full-width popup menu, as tall as its content, built from a layout with cancel, tag,
 * share and upload buttons. All four buttons pass their clicks to one callback given by the
 * caller. The constructor builds the view and wires the listeners at once, so setPopWindowType
 * works any time after. The window takes no focus and ignores touches outside it.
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
public class UserPagerMenuPopWindow extends PopupWindow implements View.OnClickListener {

    private View popupWindowView;
    private Context mContext;
    private CallBack mCallback;

    public UserPagerMenuPopWindow(Context context, CallBack callback){
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        initPopupWindow();
    }

    public void initPopupWindow(){
        // 获取自定义布局文件的视图
        popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.menu_user_pager_pop_layout, null);
        // 设置动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 设置弹出窗体的View
        this.setContentView(popupWindowView);
        // 设置弹出窗体的宽充满父界面
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体不获取焦点,外部不可点击
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // 为每一个按钮设置监听

        popupWindowView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        popupWindowView.findViewById(R.id.user_pager_tag_btn).setOnClickListener(this);
        popupWindowView.findViewById(R.id.user_pager_share_btn).setOnClickListener(this);
        popupWindowView.findViewById(R.id.user_pager_upload_btn).setOnClickListener(this);
    }

    /**
     * Shows or hides the upload button and mid_line as a pair. Hiding uses GONE rather than
     * INVISIBLE, so the layout closes the gap they leave.
     */
    public void setPopWindowType(boolean isUpload){
        View upload_btn = popupWindowView.findViewById(R.id.user_pager_upload_btn);
        View mid_line = popupWindowView.findViewById(R.id.mid_line);
        if(isUpload){
            upload_btn.setVisibility(View.VISIBLE);
            mid_line.setVisibility(View.VISIBLE);
        }else{
            mid_line.setVisibility(View.GONE);
            upload_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null callback every button does nothing; the clicked view is passed on so the
        // caller can tell the buttons apart by id.
        if(mCallback == null)
            return;

        mCallback.onClick(v);

    }
}
