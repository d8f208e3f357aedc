// Stand-in for the maker's videoshop loading contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.loading;

public interface LoadingContract {
    interface LayerView {
        void show();

        void dismiss();
    }
}
