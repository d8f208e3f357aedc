/*
 * Builds a region decoder from a stream that is held from construction on.
 */
package com.ss.android.evvidex.common.view.largeImage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从输入流中获得BitmapRegionDecoder 的工厂类,
 * 通过newInstance最终得到 {@link BitmapRegionDecoder} 实例。
 */
public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {

    private InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        // The false flag has the decoder copy the input; the stream is never closed here, so its
        // owner closes it.
        return BitmapRegionDecoder.newInstance(inputStream, false);
    }
}
