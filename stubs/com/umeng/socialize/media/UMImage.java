// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: an image to share, from a URL,
// a local file or a drawable resource, with how it is to be compressed.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    @Override
    public String toString() {
        return "UMImage(" + source + ")";
    }
}
