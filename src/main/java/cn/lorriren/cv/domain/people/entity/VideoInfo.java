/*
 * Unpacks a flat int array of video metadata into named fields.
 */
package cn.lorriren.cv.domain.people.entity;

public class VideoInfo {
    public int width;
    public int height;
    public int rotation;
    public int duration;
    public int longitude;
    public int latitude;
    public int bitrate;
    public int fps;
    public int codec_id;

    /**
     * values needs at least nine ints in this fixed order: width, height, rotation, duration,
     * longitude, latitude, bitrate, fps, codec_id. A shorter array throws
     * ArrayIndexOutOfBoundsException, and extra entries are ignored.
     */
    public static VideoInfo create(int[] values) {
        VideoInfo info = new VideoInfo();
        info.width = values[0];
        info.height = values[1];
        info.rotation = values[2];
        info.duration = values[3];
        info.longitude = values[4];
        info.latitude = values[5];
        info.bitrate = values[6];
        info.fps = values[7];
        info.codec_id = values[8];
        return info;
    }
}
