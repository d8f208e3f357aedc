// Stand-in for the maker's videoshop toolbar state (video SDK, served by no registry): what the
// toolbar layer tells other layers.
package com.ss.android.videoshop.layer.toolbar;

import com.ss.android.videoshop.api.LayerStateInquirer;

public interface ToolbarLayerStateInquirer extends LayerStateInquirer {
    boolean isToolbarShowing();

    int getBottomBarHeight();
}
