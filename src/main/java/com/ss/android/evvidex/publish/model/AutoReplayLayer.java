/*
 * Video layer that replays a video when playback completes. getSupportEvents declares the event
 * types this layer handles, filled from the AllEventList enum, which holds only type 102.
 * handleVideoEvent answers an unhandled type-102 event by executing a BaseLayerCommand with code
 * 214 and reports the event as handled.
 */
package com.ss.android.evvidex.publish.model;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.List;

public class AutoReplayLayer extends BaseVideoLayer {

    private ArrayList<Integer> supportEvents = new ArrayList<>();

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater layoutInflater) {
        // Adds no views beyond what the superclass creates.
        return super.onCreateView(context, layoutInflater);
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        // Filled on the first call only; later calls return the same list instance.
        if (supportEvents.isEmpty()) {
            for (AllEventList list : AllEventList.values()) {
                supportEvents.add(list.getNum());
            }
        }
        return this.supportEvents;
    }

    enum AllEventList {
        PLAY_COMPLETE(102, "PLAY_COMPLETE");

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
        // Events already handled elsewhere go straight to the superclass.
        if (!event.isHandled()) {
            switch (event.getType()) {
                case 102:
                    // Play complete: ask the player to replay
                    execCommand(new BaseLayerCommand(214));
                    return true;
                default:
                    break;
            }
        }
        return super.handleVideoEvent(event);
    }

    @Override
    public int getZIndex() {
        // Higher than VideoPreviewToolbarLayer's 5010.
        return 5020;
    }
}
