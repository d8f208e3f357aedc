// Stand-in for the maker's videoshop fore-play contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.beforeplay;

import android.os.Bundle;

public interface ForePlayerContract {
    interface LayerView {
        void setCallback(LayoutCallback callback);

        void updateData(Bundle bundle);

        void show();

        void dismiss();
    }

    interface LayoutCallback {
        void doPlay();
    }
}
