package com.ss.android.evvidex.common.view.largeImage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

/**
 * Makes the region decoder of an image file.
 */
public class FileBitmapDecoderFactory implements BitmapDecoderFactory {

    private final String path;

    public FileBitmapDecoderFactory(String filePath) {
        this.path = filePath;
    }

    public FileBitmapDecoderFactory(File file) {
        this(file == null ? null : file.getAbsolutePath());
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        if (path == null) {
            throw new IOException("no image file");
        }
        return BitmapRegionDecoder.newInstance(path, false);
    }
}
