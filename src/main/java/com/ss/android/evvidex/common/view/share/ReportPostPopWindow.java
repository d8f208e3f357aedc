/*
 * Builds a full-width, wrap-content popup offering report choices: four numbered report types, an
 * "other" option and a cancel button, all bound to the same listener. Every click is forwarded
 * unchanged to the CallBack, which tells them apart by view id. The popup itself neither dismisses
 * nor records a choice.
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
public class ReportPostPopWindow extends PopupWindow implements View.OnClickListener {
    protected static final int MESSAGE_SHARE = 10000;
    private Context mContext;
    private CallBack mCallback;
    private View mReportLayout;
    private View cancel_btn;

    public ReportPostPopWindow(Context context, CallBack callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        initPopupWindow();
    }

    public void initPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_repot_post_layout, null);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable or outside-touchable, so touching outside leaves it open until the
        // callback acts on a click.
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        mReportLayout = view.findViewById(R.id.report_layout);
        cancel_btn = view.findViewById(R.id.cancel_btn);

        view.findViewById(R.id.btn_report_type_1).setOnClickListener(this);
        view.findViewById(R.id.btn_report_type_2).setOnClickListener(this);
        view.findViewById(R.id.btn_report_type_3).setOnClickListener(this);
        view.findViewById(R.id.btn_report_type_4).setOnClickListener(this);
        view.findViewById(R.id.btn_report_type_other).setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback every button click is dropped.
        if (mCallback == null)
            return;
        mCallback.onClick(v);
    }
}
