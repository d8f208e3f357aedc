// Stand-in for the maker's videoshop play-speed contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.playspeed;

import java.util.List;

public interface PlaySpeedContract {
    interface LayerView {
        void setCallback(LayerViewCallback callback);

        void show(List<Integer> speeds);

        void dismiss();
    }

    interface LayerViewCallback {
        int getCurrentSpeed();

        void doChangePlaySpeed(int speed);

        void showToolbar();
    }
}
