/*
 * Holds one detected face: its region, feature vector, pose angles, optional attributes, owning
 * asset, and for videos the frame it came from. Instances come only from the static factories.
 * Image, video and cloud faces share a path that assigns a random faceId. fromDb restores a stored
 * id, and create(faceId, clusterId) fills only the two ids. getScaleRegion turns a face box into a
 * square box grown around its centre and clamped to the surface, returned in fractions of the
 * surface.
 */
package cn.lorriren.cv.domain.people.entity;

import androidx.annotation.Nullable;

import cn.lorriren.domain.people.entity.Region;
import cn.lorriren.utils.LogUtils;

import java.util.Random;

public class Face {

    /**
     * Marks a face that did not come from a video frame. This is the default for image and cloud
     * faces.
     */
    public static final int NO_VIDEO_FRAME = -1;

    public Region region;

    public long faceId;

    public String assetId;

    public int clusterId;

    public FaceFeature faceFeature;

    public int videoFrame = NO_VIDEO_FRAME;
    public float yaw;
    public float pitch;
    public float roll;
    public @Nullable
    FaceAttrInfo attrInfo;

    private Face() {
    }

    /**
     * A face with no region gets an empty Region. Otherwise its box is doubled around the centre,
     * within the surface.
     */
    public Region getDisplayRegion(int surfaceWidth, int surfaceHeight, int orientation) {
        if (this.region == null) {
            return new Region();
        }

        return getScaleRegion(surfaceWidth, surfaceHeight, orientation, this.region, 2.0f);
    }

    /**
     * Orientations 6 and 8 swap width and height before the region is applied. The half-size is
     * the larger half-side, and scale is capped so the square stays inside the nearest edge. For
     * example, on a 1000x800 surface with region 0.4–0.5 on both axes: x1=400, x2=500, y1=320,
     * y2=400, centre (450,360), radius 50. The border distance is 360, so the limit is 7.2 and
     * scale 2 stands. That gives left 0.35, right 0.55, top 0.325 and bottom 0.575. A zero surface
     * size returns an empty Region.
     */
    public static Region getScaleRegion(int surfaceWidth, int surfaceHeight, int orientation, Region region, float scale) {
        Region result = new Region();

        if (surfaceWidth == 0 || surfaceHeight == 0) {
            return result;
        }

        if (orientation == 6 || orientation == 8) {
            int temp = surfaceWidth;
            surfaceWidth = surfaceHeight;
            surfaceHeight = temp;
        }

        int x1 = (int) (surfaceWidth * region.left);
        int x2 = (int) (surfaceWidth * region.right);
        int y1 = (int) (surfaceHeight * region.top);
        int y2 = (int) (surfaceHeight * region.bottom);

        int x = (x1 + x2) / 2;
        int y = (y1 + y2) / 2;

        int radius = Math.max((x2 - x1) / 2, (y2 - y1) / 2);
        float borderDistance = Math.min(Math.min(x, surfaceWidth - x), Math.min(y, surfaceHeight - y));
        float scaleLimit = borderDistance / radius;
        scale = (scale > scaleLimit) ? scaleLimit : scale;
        float scaledRadius = radius * scale;
        result.left = (x - scaledRadius) / surfaceWidth;
        result.right = (x + scaledRadius) / surfaceWidth;
        result.top = (y - scaledRadius) / surfaceHeight;
        result.bottom = (y + scaledRadius) / surfaceHeight;

        LogUtils.d("Face", "getScaleRegion.result:" + result + ".orig:" + region);

        return result;
    }

    public static Face createByImage(String assetId, FaceFeature feature, Region srcRegion, float yaw, float pitch,
                                     float roll, FaceAttrInfo faceAttrInfo) {
        return create(assetId, feature, srcRegion, NO_VIDEO_FRAME, yaw, pitch, roll, faceAttrInfo);
    }

    public static Face createByVideo(String assetId, FaceFeature feature, Region srcRegion, int videoFrame, float yaw,
                                     float pitch, float roll, FaceAttrInfo faceAttrInfo) {
        return create(assetId, feature, srcRegion, videoFrame, yaw, pitch, roll, faceAttrInfo);
    }

    public static Face createByCloud(String assetId, FaceFeature feature, Region srcRegion, FaceAttrInfo faceAttrInfo) {
        return create(assetId, feature, srcRegion, NO_VIDEO_FRAME, 0.0f, 0.0f, 0.0f, faceAttrInfo);
    }

    /**
     * faceId comes from a fresh Random for each face. clusterId stays at its default.
     */
    private static Face create(String assetId, FaceFeature feature, Region srcRegion, int videoFrame, float yaw,
                               float pitch, float roll, FaceAttrInfo faceAttrInfo) {
        Face face = new Face();
        face.faceId = Math.abs(new Random().nextLong());
        face.assetId = assetId;
        face.faceFeature = feature;
        face.region = srcRegion;

        face.videoFrame = videoFrame;
        face.yaw = yaw;
        face.pitch = pitch;
        face.roll = roll;
        face.attrInfo = faceAttrInfo;
        return face;
    }

    public static Face fromDb(long faceId, String assetId, FaceFeature faceFeature, Region region, int videoFrame, float yaw, float pitch, float roll, FaceAttrInfo faceAttrInfo) {
        Face face = new Face();
        face.faceId = faceId;
        face.assetId = assetId;
        face.faceFeature = faceFeature;
        face.region = region;
        face.videoFrame = videoFrame;
        face.yaw = yaw;
        face.pitch = pitch;
        face.roll = roll;
        face.attrInfo = faceAttrInfo;
        return face;
    }

    /**
     * Only the two ids are set; region, feature and the others keep their defaults.
     */
    public static Face create(long faceId, int clusterId) {
        Face face = new Face();
        face.faceId = faceId;
        face.clusterId = clusterId;

        return face;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Face{");
        sb.append("faceId=").append(faceId);
        sb.append(", assetId='").append(assetId).append('\'');
        sb.append(", region=").append(region);
        sb.append(", clusterId=").append(clusterId);
        sb.append('}');
        return sb.toString();
    }
}
