/*
 * A video layer that shows a centred 36dp loading spinner in reaction to player events. Event 107
 * shows it at once. Event 100 schedules it to appear after 600 ms through a main-looper
 * WeakHandler, and event 111 cancels that pending show. Events 101, 104, 109, 113 and 116 hide it
 * and cancel any pending show. For example, if event 100 is followed by 101 within 600 ms, the
 * spinner never appears.
 */
package com.ss.android.videoshop.layer.loading;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingLayer extends BaseVideoLayer {

    private LoadingContract.LayerView mLayerView;
    /**
     * Uses the main looper so the delayed show runs on the UI thread whatever thread created the
     * layer.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    private static final int MSG_SHOW_LOADING_DELAY = 2001;
    private static final int SHOW_LOADING_DELAY_TIME = 600;
    private static final int SIZE_LOADING_ICON = 36;

    /**
     * Events 107, 100, 111, 101, 104, 109, 113 and 116 are handled below; 300 is subscribed but
     * has no case.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>(){
        {
            add(101);
            add(107);
            add(109);
            add(300);
            add(111);
            add(113);
            add(100);
            add(116);
            add(104);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // The icon size is converted from dp, so it stays the same physical size across screen
        // densities.
        int size = (int)UIUtils.dip2Px(context, SIZE_LOADING_ICON);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        if(mLayerView == null) {
            mLayerView = new LoadingView(context);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(((View)mLayerView), params));
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.LOADING_Z_INDEX;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 107:
                showLoading(true);
            break;
            case 101:
            case 104:
                showLoading(false);
                break;
            case 113:
            case 116:
                showLoading(false);
                break;
            case 100:
                if(mHandler != null) {
                    // The delay keeps short loads from flashing the spinner. A second event 100
                    // before it fires adds another message without removing the first.
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_DELAY, SHOW_LOADING_DELAY_TIME);
                }
                break;
            case 111:
                if(mHandler != null) {
                    mHandler.removeMessages(MSG_SHOW_LOADING_DELAY);
                }
                break;
            case 109:
                showLoading(false);
                break;
        }
        return super.handleVideoEvent(event);
    }

    protected void showLoading(boolean show) {
        // Hiding also cancels a pending delayed show; otherwise the spinner could reappear after
        // the load had already finished.
        if (!show) {
            if(mHandler != null) {
                mHandler.removeMessages(MSG_SHOW_LOADING_DELAY);
            }
            mLayerView.dismiss();
        } else {
            mLayerView.show();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Fires when the 600 ms delay ends without a cancel or hide in between.
        if(msg.what == MSG_SHOW_LOADING_DELAY) {
            showLoading(true);
        }
    }
}
