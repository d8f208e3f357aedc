// Stand-in for the maker's media-lib camera Camera2 allow-list (camera device SDK, served by no registry): models
// (lower case) on which the Camera2 path is used; empty, so Camera1 is chosen.
package com.ss.android.medialib.camera;

import java.util.Collections;
import java.util.Set;

public class Cam2EnableConfig {
    public static final Set<String> CAM2_ENABLE_LIST = Collections.emptySet();
}
