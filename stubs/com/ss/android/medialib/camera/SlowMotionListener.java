// Stand-in for the maker's media-lib slow-motion listener (camera device SDK, served by no
// registry); named only as a parameter type.
package com.ss.android.medialib.camera;

public interface SlowMotionListener {
}
