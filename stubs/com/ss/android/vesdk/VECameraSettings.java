// Stand-in for the maker's VESDK camera settings (video editing SDK, served by no registry): the
// camera a recorder opens and how its frames come out.
package com.ss.android.vesdk;

import android.os.Bundle;

public class VECameraSettings {
    public enum CAMERA_TYPE { NULL, TYPE1, TYPE2, TYPE_OGXM, TYPE_CHRY }

    public enum CAMERA_FACING_ID { FACING_BACK, FACING_FRONT, FACING_3RD }

    public enum CAMERA_FLASH_MODE { CAMERA_FLASH_OFF, CAMERA_FLASH_ON, CAMERA_FLASH_TORCH, CAMERA_FLASH_AUTO }

    public enum CAMERA_OUTPUT_MODE { SURFACE, FRAME, SURFACE_FRAME }

    public enum CAMERA_HW_LEVEL { LEGACY, LIMITED, FULL, LEVEL_3 }

    /** A camera operation by code, handed to the capture. */
    public static class Operation {
        private final int code;

        public Operation(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private CAMERA_TYPE cameraType = CAMERA_TYPE.TYPE1;
    private CAMERA_FACING_ID cameraFacing = CAMERA_FACING_ID.FACING_FRONT;
    private CAMERA_HW_LEVEL hwLevel = CAMERA_HW_LEVEL.LIMITED;
    private CAMERA_OUTPUT_MODE outputMode = CAMERA_OUTPUT_MODE.SURFACE;
    private VESize previewSize = new VESize(720, 1280);
    private int fps = 30;
    private final Bundle extParameters = new Bundle();

    public CAMERA_TYPE getCameraType() {
        return cameraType;
    }

    public CAMERA_FACING_ID getCameraFacing() {
        return cameraFacing;
    }

    public CAMERA_HW_LEVEL getHwLevel() {
        return hwLevel;
    }

    public VESize getPreviewSize() {
        return previewSize;
    }

    public int getFps() {
        return fps;
    }

    public CAMERA_OUTPUT_MODE getOutputMode() {
        return outputMode;
    }

    public void setOutPutMode(CAMERA_OUTPUT_MODE mode) {
        this.outputMode = mode;
    }

    public Bundle getExtParameters() {
        return extParameters;
    }
}
