// Stand-in for the maker's videoshop video-cover contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.cover;

public interface VideoCoverContract {
    interface LayerView {
        void setImageUri(String uri);

        void show();

        void dismiss();
    }
}
