/*
 * Connects a resolution picker view to the player. On event 1002 it gathers the available
 * VideoInfo entries and shows them. It hides the picker on events 102 and 115, and on a 300 event
 * that leaves full screen. Through LayerViewCallback the view reads the current resolution, asks
 * for a change via ResolutionChangeCommand, and fires event 304 when it is closed by a tap on its
 * background. The view is created once in onCreateView, and its callback is removed in
 * onUnregister.
 */
package com.ss.android.videoshop.layer.clarity;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseResolutionLayer extends BaseVideoLayer implements ChooseResolutionContract.LayerViewCallback {
    private ChooseResolutionContract.LayerView mLayerView;

    /**
     * Event types requested from the host; each one has a case in handleVideoEvent.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(1002);
            add(102);
            add(115);
            add(300);
        }
    };

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        if (context == null || layoutInflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is built once and reused; it gets no data here, because the options only arrive
        // with event 1002.
        if (mLayerView == null) {
            mLayerView = new ChooseResolutionLayout(context);
            mLayerView.setCallback(this);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) mLayerView, params));
    }

    @Override
    public void onUnregister(ILayerHost layerHost) {
        super.onUnregister(layerHost);
        mLayerView.setCallback(null);
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.CHOOSE_CLARITY_Z_INDEX;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 102:
                case 115: {
                    dismissViews();
                    break;
                }
                case 300: {
                    // The cast relies on every type-300 event being a FullScreenChangeEvent.
                    FullScreenChangeEvent fullScreenChangeEvent = (FullScreenChangeEvent) event;
                    // Entering full screen leaves the picker as it is; only leaving full screen
                    // hides it.
                    if (!fullScreenChangeEvent.isFullScreen()) {
                        dismissViews();
                    }
                    break;
                }
                case 1002: {
                    // 获取所有清晰度
                    SparseArray<VideoInfo> infoSparseArray = getVideoStateInquirer().getVideoInfos();
                    List<VideoInfo> videoInfoList = new ArrayList<>();
                    if (infoSparseArray != null) {
                        // Walks keys 4 down to 0, so the list runs from the highest key to the
                        // lowest and skips missing keys; for example, entries at keys 1 and 3 give
                        // the order 3, 1.
                        for (int i = 4; i >= 0; i--) {
                            VideoInfo videoInfo = infoSparseArray.get(i);
                            if (videoInfo != null) videoInfoList.add(videoInfo);
                        }
                    }
                    // With no infos the picker is still shown, with an empty list.
                    showViews(videoInfoList);
                    break;
                }
            }
        }
        return super.handleVideoEvent(event);
    }

    @Override
    public Resolution getCurrentResolution() {
        VideoStateInquirer inquirer = getVideoStateInquirer();
        if (inquirer != null) {
            return inquirer.getResolution();
        }
        return null;
    }

    @Override
    public void doChangResolution(String resolution) {
        // The view calls this only when the chosen definition differs from the current one.
        ResolutionChangeCommand resolutionChangeCommand  =new ResolutionChangeCommand(resolution, true);
        execCommand(resolutionChangeCommand);
    }

    @Override
    public void showToolbar() {
        // Sent after the picker is closed by a background tap; it goes out through the host's
        // notifyEvent rather than execCommand.
        getHost().notifyEvent(new CommonLayerEvent(304));
    }

    protected void showViews(List<VideoInfo> videoInfos) {
        mLayerView.show(videoInfos);
    }

    protected void dismissViews() {
        mLayerView.dismiss();
    }

}
