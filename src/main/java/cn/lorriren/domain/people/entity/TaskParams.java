/*
 * Carries the inputs of one image-processing job. These are the raw image bytes with their width,
 * height, stride, pixel format and orientation, video frame details, and feature and cluster data.
 * The class has no setters and is filled only through the nested Builder, whose build() copies
 * each field once. Arrays, the map and the SparseArray are passed on by reference, so later
 * changes the caller makes to them show through the getters.
 */
package cn.lorriren.domain.people.entity;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public class TaskParams {
    private byte[] srcImage;
    private byte[] blendBuffer;
    private int imageWidth;
    private int imageHeight;
    private int imageStride;
    private int pixelFormat;
    private int orientation;
    private float[][] oldFeatures;
    private float[][] newFeatures;
    private Map<Integer, List<Integer>> oldCluster;
    /**
     * Keyed by primitive int with Long values; on Android, SparseArray stores the keys without
     * boxing them, unlike a Map.
     */
    private SparseArray<Long> featureIndexMap;
    private boolean isVideoFrame;
    /**
     * Stays 0 unless the builder's videoFrame is called, unlike the -1 defaults used in Face and
     * BitmapInfo.
     */
    private long videoFrame;

    public byte[] getSrcImage() {
        return srcImage;
    }

    public byte[] getBlendBuffer() {
        return blendBuffer;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageStride() {
        return imageStride;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    public int getOrientation() {
        return orientation;
    }

    public float[][] getOldFeatures() {
        return oldFeatures;
    }

    public float[][] getNewFeatures() {
        return newFeatures;
    }

    public Map<Integer, List<Integer>> getOldCluster() {
        return oldCluster;
    }

    public SparseArray<Long> getFeatureIndexMap() {
        return featureIndexMap;
    }

    public boolean isVideoFrame() {
        return isVideoFrame;
    }

    public long getVideoFrame() {
        return videoFrame;
    }

    /**
     * Fields are package-private and start at Java defaults (null, 0, false), so any setter left
     * uncalled leaves that default in the built object. Setters may run in any order and may be
     * repeated, and the last value is kept.
     */
    public static class Builder {
        byte[] srcImage;
        byte[] blendBuffer;
        int imageWidth;
        int imageHeight;
        int imageStride;
        int pixelFormat;
        int orientation;
        float[][] oldFeatures;
        float[][] newFeatures;
        Map<Integer, List<Integer>> oldCluster;
        SparseArray<Long> featureIndexMap;
        boolean isVideoFrame;
        long videoFrame;

        public Builder srcImage(byte[] srcImage) {
            this.srcImage = srcImage;
            return this;
        }

        public Builder blendBuffer(byte[] blendBuffer) {
            this.blendBuffer = blendBuffer;
            return this;
        }

        /**
         * Several setter names are shorter than the fields they fill: width, height, format and
         * orient map to imageWidth, imageHeight, pixelFormat and orientation.
         */
        public Builder width(int width) {
            this.imageWidth = width;
            return this;
        }

        public Builder height(int height) {
            this.imageHeight = height;
            return this;
        }

        public Builder imageStride(int stride) {
            this.imageStride = stride;
            return this;
        }

        public Builder format(int format) {
            this.pixelFormat = format;
            return this;
        }

        public Builder orient(int orient) {
            this.orientation = orient;
            return this;
        }

        public Builder oldFeatures(float[][] oldFeatures) {
            this.oldFeatures = oldFeatures;
            return this;
        }

        public Builder newFeatures(float[][] newFeatures) {
            this.newFeatures = newFeatures;
            return this;
        }

        public Builder oldCluster(Map<Integer, List<Integer>> oldCluster) {
            this.oldCluster = oldCluster;
            return this;
        }

        public Builder featureIndexMap(SparseArray<Long> featureIndexMap) {
            this.featureIndexMap = featureIndexMap;
            return this;
        }

        public Builder isVideoFrame(boolean isVideoFrame) {
            this.isVideoFrame = isVideoFrame;
            return this;
        }

        public Builder videoFrame(long videoFrame) {
            this.videoFrame = videoFrame;
            return this;
        }

        /**
         * Creates a new TaskParams on every call, so one builder can produce several instances
         * that share the same array, map and SparseArray references.
         */
        public TaskParams build() {
            TaskParams params = new TaskParams();
            params.srcImage = srcImage;
            params.blendBuffer = blendBuffer;
            params.imageWidth = imageWidth;
            params.imageHeight = imageHeight;
            params.imageStride = imageStride;
            params.pixelFormat = pixelFormat;
            params.orientation = orientation;
            params.oldFeatures = oldFeatures;
            params.newFeatures = newFeatures;
            params.oldCluster = oldCluster;
            params.featureIndexMap = featureIndexMap;
            params.isVideoFrame = isVideoFrame;
            params.videoFrame = videoFrame;
            return params;
        }
    }
}
