// Stand-in for the maker's videoshop resolution-picker contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.clarity;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;

import java.util.List;

public interface ChooseResolutionContract {
    interface LayerView {
        void setCallback(LayerViewCallback callback);

        void show(List<VideoInfo> infos);

        void dismiss();
    }

    interface LayerViewCallback {
        Resolution getCurrentResolution();

        void doChangResolution(String resolution);

        void showToolbar();
    }
}
