/*
 * Callback that receives the CHRY camera features the current SDK supports.
 */
package com.ss.android.medialib.camera;

import java.util.List;

public interface CHRYFeatureListener {
    /**
     * 当前sdk支持的有效feature几项
     */
    void support(List<IESCHRYCamera.HwCameraFeature> hwCameraFeatures);
}
