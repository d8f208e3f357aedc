// Stand-in for the maker's media-lib camera image planes (camera device SDK, served by no registry): the
// planes of one camera image.
package com.ss.android.medialib.camera;

import android.media.Image;

public class Plane {
    private final Image.Plane[] planes;

    public Plane(Image.Plane[] planes) {
        this.planes = planes;
    }
}
