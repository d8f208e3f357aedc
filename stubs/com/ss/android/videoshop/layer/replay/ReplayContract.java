// Stand-in for the maker's videoshop replay contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.replay;

public interface ReplayContract {
    interface LayerView {
        void setCallback(LayerViewCallback callback);

        void show();

        void dismiss();
    }

    interface LayerViewCallback {
        void doReplay();
    }
}
