/*
 * Abstracts how a region decoder is built, so large-image code can decode image areas from varied
 * sources.
 */
package com.ss.android.evvidex.common.view.largeImage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * 创建BitmapRegionDecoder类的工厂类,由于大图显示,大图不可能全部加载到内存中,因此采用BitmapRegionDecoder类来
 * 解析本地图片在矩形范围内的数据来实现图片的局部加载.
 */
public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
}
