/*
 * A dimmed retry view that starts hidden and is shown or hidden only by changing its visibility. A
 * tap on the retry text calls the callback's doRetryPlay and then hides the view.
 */
package com.ss.android.videoshop.layer.loadfail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.ss.android.videoshop.layer.R;

public class LoadFailLayout extends LinearLayout implements View.OnClickListener, LoadFailContract.LayerView{

    private TextView mTvRetry;
    private LoadFailContract.LayerViewCallback mCallback;

    public LoadFailLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.play_error_layer_layout, this);
        mTvRetry = (TextView)findViewById(R.id.tv_click_to_retry);
        mTvRetry.setOnClickListener(this);

        // Registered on the whole layout too, so taps outside the retry text are consumed and do
        // nothing.
        setOnClickListener(this);

        setGravity(Gravity.CENTER);
        //默认隐藏
        this.setVisibility(View.GONE);
        setBackgroundResource(R.color.black_80);
    }

    @Override
    public void onClick(View v) {
        ClickAgent.onClick(v);
        // Only the retry text acts; clicks on the layout itself fall through with no effect.
        if(v == mTvRetry) {
            // 点击重试
            if(mCallback != null) {
                mCallback.doRetryPlay();
            }
            // Hides even when no callback is set, so the overlay never stays up after a tap.
            dismiss();
        }
    }

    @Override
    public void setCallback(LoadFailContract.LayerViewCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        this.setVisibility(View.GONE);
    }
}
