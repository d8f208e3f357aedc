// Stand-in for the maker's videoshop progress-bar contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.progressbar;

public interface ProgressBarContract {
    interface LayerView {
        void show();

        void dismiss();

        void setPlayProgress(float percent);

        void setBufferProgress(float percent);
    }
}
