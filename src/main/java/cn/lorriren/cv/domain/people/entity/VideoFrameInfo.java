/*
 * Describes one video frame as image bytes plus frame index, timestamp and asset id, and turns it
 * into TaskParams for the vision calls.
 */
package cn.lorriren.cv.domain.people.entity;

public class VideoFrameInfo extends ImageInfo implements Convert2TaskParams {
    public int videoFrame;

    /**
     * Copies the arguments straight into the inherited ImageInfo fields; byteArray is stored by
     * reference.
     */
    public static VideoFrameInfo create(byte[] byteArray, int width, int height, int stride,
                                        int orient, int videoFrame, long timestamp, String assetId) {
        VideoFrameInfo info = new VideoFrameInfo();
        info.bytes = byteArray;
        info.width = width;
        info.height = height;
        info.stride = stride;
        info.orient = orient;
        info.videoFrame = videoFrame;
        info.timestamp = timestamp;
        info.assetId = assetId;
        return info;
    }

    @Override
    public TaskParams convert() {
        // Pixel format is always passed as 0 and isVideoFrame as true. The blend buffer, features,
        // clusters and isLast stay at their defaults.
        return new TaskParams.Builder().srcImage(bytes)
                .format(0)
                .imageStride(stride)
                .width(width).height(height)
                .orient(orient)
                .isVideoFrame(true).videoFrame(videoFrame)
                .timestamp(timestamp)
                .assetId(assetId)
                .build();
    }
}
