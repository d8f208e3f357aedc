/*
 * Bundles the inputs a computer-vision task may need: image bytes and geometry, two float feature
 * matrices with a prior cluster map, similarity byte features with their index map, and
 * video-frame and asset details. Instances come only from the nested Builder, and callers set just
 * the fields a given task uses. Unset fields keep Java defaults (null, 0, false). There are no
 * setters, so after build the fields change only through the contents of the shared objects they
 * point to.
 */
package cn.lorriren.cv.domain.people.entity;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public class TaskParams {

    /**
     * Image bytes for the task; width, height, stride and pixelFormat below describe how to read
     * them.
     */
    private byte[] srcImage;

    /**
     * A second byte buffer kept apart from srcImage; VideoFrameInfo.convert never sets it, so it
     * stays null there.
     */
    private byte[] blendBuffer;

    private int imageWidth;

    private int imageHeight;

    private int imageStride;

    private int pixelFormat;

    private int orientation;

    /**
     * oldFeatures, newFeatures and oldCluster are stored as given; no check ties their sizes or
     * shapes together.
     */
    private float[][] oldFeatures;

    private float[][] newFeatures;

    private Map<Integer, List<Integer>> oldCluster;

    /**
     * SparseArray maps int keys to values without boxing the keys; here each key maps to a Long.
     */
    private SparseArray<Long> featureIndexMap;

    /**
     * VideoFrameInfo.convert sets isVideoFrame and videoFrame together; callers that skip both
     * setters get false and 0.
     */
    private boolean isVideoFrame;

    private int videoFrame;

    private long timestamp;

    private String assetId;

    private boolean isLast;

    /**
     * An int-keyed SparseArray with String values, held alongside the byte matrix similarFeatures.
     */
    private SparseArray<String> similarFeatureIndexMap;

    private byte[][] similarFeatures;

    /**
     * Getters return the stored references, so changing a returned array or map also changes what
     * this object holds.
     */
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

    public long getTimestamp() {
        return timestamp;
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

    public int getVideoFrame() {
        return videoFrame;
    }

    public boolean isLast() {
        return isLast;
    }

    public String getAssetId() {
        return assetId;
    }

    public SparseArray<String> getSimilarFeatureIndexMap() {
        return similarFeatureIndexMap;
    }

    public byte[][] getSimilarFeatures() {
        return similarFeatures;
    }

    /**
     * Prints only timestamp and assetId; image bytes and feature arrays are left out, so the
     * output stays short even for large frames.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TaskParams{");
        sb.append("timestamp=").append(timestamp);
        sb.append(", assetId='").append(assetId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Fluent builder: each setter stores its argument and returns this, so calls chain in any
     * order. A repeated call overwrites the earlier value, and nothing is validated or copied.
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

        int videoFrame;

        long timestamp;

        String assetId;

        boolean isLast;

        SparseArray<String> similarFeatureIndexMap;

        byte[][] similarFeatures;

        float threshold;

        public Builder srcImage(byte[] srcImage) {
            this.srcImage = srcImage;
            return this;
        }

        public Builder blendBuffer(byte[] blendBuffer) {
            this.blendBuffer = blendBuffer;
            return this;
        }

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

        public Builder orient(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder oldFeatures(float[][] oldFeature) {
            this.oldFeatures = oldFeature;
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

        public Builder featureIndexMap(SparseArray<Long> indexMap) {
            this.featureIndexMap = indexMap;
            return this;
        }

        public Builder similarFeatures(byte[][] similarFeatures) {
            this.similarFeatures = similarFeatures;
            return this;
        }

        public Builder similarFeatureIndexMap(SparseArray<String> similarFeatureIndexMap) {
            this.similarFeatureIndexMap = similarFeatureIndexMap;
            return this;
        }

        public Builder isVideoFrame(boolean isVideoFrame) {
            this.isVideoFrame = isVideoFrame;
            return this;
        }

        public Builder videoFrame(int videoFrame) {
            this.videoFrame = videoFrame;
            return this;
        }

        public Builder assetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder isLast(boolean isLast) {
            this.isLast = isLast;
            return this;
        }

        /**
         * Copies each builder field into a new TaskParams by reference. Later builder calls do not
         * alter an already built object's fields, but arrays, maps and SparseArrays stay shared
         * between the two.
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
            params.timestamp = timestamp;
            params.assetId = assetId;
            params.isLast = isLast;
            params.similarFeatureIndexMap = similarFeatureIndexMap;
            params.similarFeatures = similarFeatures;
            return params;
        }
    }
}
