// Stand-in for the maker's videoshop play-tip contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.playtip;

public interface PlayTipContract {
    interface LayerView {
        void show(CharSequence tip);

        void dismiss();

        void updatePosition(int margin);
    }
}
