/*
 * Shows a speed picker over the video. It builds one full-size view, opens it with a list of
 * speeds when event 1003 arrives, and closes it on events 102 and 115 or when leaving full screen.
 * Speeds travel as integer percentages, where 100 is normal speed. The view calls back into this
 * layer to read the player's current speed and to send the chosen one as a command carrying a
 * float factor. The view is created once in onCreateView and kept, and showViews and dismissViews
 * use it directly, so onCreateView has to run first.
 */
package com.ss.android.videoshop.layer.playspeed;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.ttm.player.PlaybackParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlaySpeedLayer extends BaseVideoLayer implements PlaySpeedContract.LayerViewCallback {

    private PlaySpeedContract.LayerView mLayerView;
    /**
     * Fallback speeds in percent, used when the play entity's bundle gives no non-empty list; 75
     * becomes a 0.75f factor in doChangePlaySpeed.
     */
    private static final List<Integer> DEFAULT_SPEED_LIST = new ArrayList<Integer>(
            Arrays.asList(75, 100, 125, 150, 200));
    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // With no context or inflater the layer adds no view, and mLayerView stays null.
        if (context == null || inflater == null) {
            return null;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The view is made once and kept across later calls, so the callback is wired only on that
        // first creation.
        if (mLayerView == null) {
            mLayerView = new PlaySpeedLayerView(context);
            mLayerView.setCallback(this);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) mLayerView, params));
    }

    @Override
    public void onUnregister(ILayerHost layer) {
        super.onUnregister(layer);
        // Detaches this layer from the view, so later clicks in the view reach no callback.
        if (mLayerView != null) {
            mLayerView.setCallback(null);
        }
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.CHOOSE_SPEED_Z_INDEX;
    }

    /**
     * Event types this layer subscribes to; each has its own branch in handleVideoEvent.
     */
    private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
        {
            add(1003);
            add(102);
            add(115);
            add(300);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 102:
                    dismissViews();
                    break;
                case 115:
                    dismissViews();
                    break;
                case 300:
                    // The cast expects every type 300 event to be a FullScreenChangeEvent.
                    FullScreenChangeEvent changeEvent = (FullScreenChangeEvent) event;
                    // Only leaving full screen closes the picker; entering it leaves the picker as
                    // it is.
                    if (!changeEvent.isFullScreen()) {
                        dismissViews();
                    }
                    break;
                case 1003:
                    PlayEntity playEntity = getPlayEntity();
                    Bundle bundle = playEntity != null ? playEntity.getBundle() : null;
                    // A per-video list can come from the bundle key video_speed_options, in the
                    // same percent units as DEFAULT_SPEED_LIST.
                    List<Integer> playSpeedList = bundle != null
                            ? bundle.getIntegerArrayList("video_speed_options")
                            : null;
                    if (playSpeedList == null || playSpeedList.isEmpty()) {
                        playSpeedList = DEFAULT_SPEED_LIST;
                    }
                    showViews(playSpeedList);
                    break;
                default:
                    break;
            }
        }
        // Every event, handled or not, is passed on to the base implementation, and its result is
        // returned.
        return super.handleVideoEvent(event);
    }

    @Override
    public int getCurrentSpeed() {
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        if (videoStateInquirer != null) {
            PlaybackParams playbackParams = videoStateInquirer.getPlaybackParams();
            if (playbackParams != null) {
                // Converts the player's factor to percent by truncation, so 1.25f gives 125, which
                // the view compares with the list entries to highlight the active one.
                return (int) (playbackParams.getSpeed() * (float) 100);
            }
        }
        // Without an inquirer or playback params, normal speed (100) is reported.
        return 100;
    }

    @Override
    public void doChangePlaySpeed(int speed) {
        // Converts percent back to a factor for the command, so 150 becomes 1.5f.
        Float speedVal = speed / (float) 100;
        execCommand(new BaseLayerCommand(217, speedVal));
    }

    @Override
    public void showToolbar() {
        // Sends event 304 through the host after a tap outside the options has closed the picker.
        getHost().notifyEvent(new CommonLayerEvent(304));
    }

    private void showViews(List<Integer> speeds) {
        mLayerView.show(speeds);
    }

    private void dismissViews() {
        mLayerView.dismiss();
    }
}
