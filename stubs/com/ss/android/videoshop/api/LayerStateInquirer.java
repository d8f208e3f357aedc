// Stand-in for the maker's videoshop layer-state inquirer (video SDK, served by no registry):
// the marker type for what one layer tells others about its state.
package com.ss.android.videoshop.api;

public interface LayerStateInquirer {
}
