/*
 * A video layer that shows a full-size retry overlay when it receives event 113 and turns a retry
 * tap into command 207. The layer owns one LoadFailLayout and registers itself as that view's
 * callback. The view calls back into doRetryPlay, and execCommand sends the command on to the
 * player. Unregistering detaches the callback, so taps on a stale view go nowhere.
 */
package com.ss.android.videoshop.layer.loadfail;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadFailLayer extends BaseVideoLayer implements LoadFailContract.LayerViewCallback{

    private LoadFailContract.LayerView mLayerView;

    /**
     * Event types this layer subscribes to. Only 113 is handled here.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>(){
        {
            add(113);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // The overlay fills the whole player so it covers the video and catches taps.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The view is created once and reused on later calls; its callback is wired again on each
        // call, since unregistering detaches it.
        if(mLayerView == null) {
            mLayerView = new LoadFailLayout(getContext());
        }
        mLayerView.setCallback(this);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(((View)mLayerView), params));
    }

    @Override
    public void onUnregister(ILayerHost host) {
        super.onUnregister(host);
        // Null check covers a layer unregistered before its view was ever created.
        if(mLayerView != null) {
            mLayerView.setCallback(null);
        }
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.LOAD_FAIL_Z_INDEX;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // Every event still goes through the base handler, and its result is returned.
        switch (event.getType()){
            case 113:
                showLoadFailView();
                break;
        }
        return super.handleVideoEvent(event);
    }

    @Override
    public void doRetryPlay() {
        // Sends command 207 up through the layer host; the layer does not restart playback itself.
        execCommand(new BaseLayerCommand(207));
    }

    /**
     * Relies on onCreateView having run, since mLayerView is created there.
     */
    protected void showLoadFailView() {
        mLayerView.show();
    }
}
