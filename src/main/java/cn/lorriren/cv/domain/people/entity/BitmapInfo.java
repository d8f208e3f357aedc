/*
 * Wraps raw image bytes with their width, height, stride, orientation, timestamp and asset id, and
 * turns them into TaskParams.
 */
package cn.lorriren.cv.domain.people.entity;

public class BitmapInfo extends ImageInfo implements Convert2TaskParams {

    /**
     * Keeps the given array reference itself, so later writes to data show through this info.
     */
    public static BitmapInfo createBitmapInfo(byte[] data, int srcImageWidth, int srcImageHeight, int stride, int orient, long timestamp, String assetId) {
        BitmapInfo info = new BitmapInfo();
        info.width = srcImageWidth;
        info.height = srcImageHeight;
        info.stride = stride;
        info.bytes = data;
        info.orient = orient;
        info.timestamp = timestamp;
        info.assetId = assetId;
        return info;
    }

    @Override
    public TaskParams convert() {
        // Format is always 0 and isLast is always false; timestamp is divided by 1000 with integer
        // division, so 12345 becomes 12.
        return new TaskParams.Builder()
                .srcImage(bytes)
                .format(0)
                .imageStride(stride)
                .width(width)
                .height(height)
                .orient(orient)
                .timestamp(timestamp / 1000)
                .assetId(assetId)
                .isLast(false)
                .build();
    }
}
