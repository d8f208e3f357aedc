/*
 * Holds one detected face: its id, source asset, feature vector, region and optional video frame,
 * plus the cluster it is assigned to. The create overloads serve different callers. Some take an
 * explicit faceId and others draw a random one. The two-argument form only links an id to a
 * cluster.
 */
package cn.lorriren.domain.people.entity;

import java.util.Random;

public class Face {
    /**
     * Default for videoFrame, kept when a face is built by an overload that takes no frame.
     */
    public static final long NO_VIDEO_FRAME = -1;

    public long faceId;
    public String assetId;
    public Feature feature;
    public Region region;
    public long videoFrame = NO_VIDEO_FRAME;
    public int clusterId;

    public static Face create(long faceId, String assetId, Feature feature, Region region, long videoFrame) {
        Face face = new Face();
        face.faceId = faceId;
        face.assetId = assetId;
        face.feature = feature;
        face.region = region;
        face.videoFrame = videoFrame;
        return face;
    }

    public static Face create(String assetId, Feature feature, Region region) {
        Face face = new Face();
        // Each call draws the id from a new Random and passes it through Math.abs.
        face.faceId = Math.abs(new Random().nextLong());
        face.assetId = assetId;
        face.feature = feature;
        face.region = region;
        return face;
    }

    public static Face create(String assetId, Feature feature, Region region, long videoFrame) {
        Face face = new Face();
        face.faceId = Math.abs(new Random().nextLong());
        face.assetId = assetId;
        face.feature = feature;
        face.region = region;
        face.videoFrame = videoFrame;
        return face;
    }

    /**
     * Sets only faceId and clusterId; assetId, feature and region stay null, and videoFrame keeps
     * NO_VIDEO_FRAME.
     */
    public static Face create(long faceId, int clusterId) {
        Face face = new Face();
        face.faceId = faceId;
        face.clusterId = clusterId;
        return face;
    }

    @Override
    public String toString() {
        // Lists faceId, assetId, region and clusterId only; feature data and videoFrame are not
        // printed.
        final StringBuffer sb = new StringBuffer("Face{");
        sb.append("faceId=").append(faceId);
        sb.append(", assetId='").append(assetId).append('\'');
        sb.append(", region=").append(region);
        sb.append(", clusterId=").append(clusterId);
        sb.append('}');
        return sb.toString();
    }
}
