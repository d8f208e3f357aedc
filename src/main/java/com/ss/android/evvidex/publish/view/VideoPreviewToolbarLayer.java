/*
 * Video layer that hosts a caller-supplied preview toolbar view and forwards full-screen changes
 * to it. onCreateView returns that toolbar as the layer's single view, full width and offset below
 * the status bar height. getSupportEvents declares type 300 through the AllEventList enum.
 * handleVideoEvent casts each type-300 event to FullScreenChangeEvent and passes its full-screen
 * flag to the toolbar's switchScreenState.
 */
package com.ss.android.evvidex.publish.view;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.evvidex.R;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoPreviewToolbarLayer extends BaseVideoLayer {

    /**
     * The same view instance is returned from every onCreateView call.
     */
    private BaseVideoPreviewToolbarView toolbarView;

    private ArrayList<Integer> supportEvents = new ArrayList<>();

    public VideoPreviewToolbarLayer(BaseVideoPreviewToolbarView toolbarView) {
        super();
        this.toolbarView = toolbarView;
    }

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // Returns null rather than an empty list when either argument is missing.
        if (context == null || layoutInflater == null) {
            return null;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin equal to the status bar view height, so the toolbar starts below it.
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.status_bar_view_height);

        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(toolbarView, lp));
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        if (this.supportEvents.isEmpty()) {
            // Filled on the first call only; later calls return the same list instance.
            for (VideoPreviewToolbarLayer.AllEventList eventList : VideoPreviewToolbarLayer.AllEventList.values()) {
                this.supportEvents.add(eventList.getNum());
            }
        }

        return this.supportEvents;
    }

    enum AllEventList {
        /**
         * Only the number 300 is read, by getSupportEvents; the constant's name and label are not
         * used in this class.
         */
        PLAY_COMPLETE(300, "FULLSCREEN_CHANGE");

        private int num;
        private String name;

        AllEventList(int num, String name) {
            this.num = num;
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 300:
                // Full screen state changed
                FullScreenChangeEvent fullScreenEvent = (FullScreenChangeEvent) event;
                toolbarView.switchScreenState(fullScreenEvent.isFullScreen());
                // Returns false, so the event is reported as not handled, and the superclass
                // handler is skipped for it.
                return false;
            default:
                break;
        }
        return super.handleVideoEvent(event);
    }

    @Override
    public int getZIndex() {
        // Lower than AutoReplayLayer's 5020.
        return 5010;
    }
}
