// Stand-in for the maker's videoshop load-failure contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.loadfail;

public interface LoadFailContract {
    interface LayerView {
        void setCallback(LayerViewCallback callback);

        void show();

        void dismiss();
    }

    interface LayerViewCallback {
        void doRetryPlay();
    }
}
