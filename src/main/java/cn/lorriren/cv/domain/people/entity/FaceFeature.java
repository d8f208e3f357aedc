/*
 * Wraps a face feature vector and converts it to and from bytes. The bytes use ByteBuffer's
 * default big-endian order at 4 bytes per float. convert(byte[]) reads length/4 floats and drops
 * any remainder, so 10 bytes give 2 floats.
 */
package cn.lorriren.cv.domain.people.entity;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class FaceFeature {
    private float[] data;

    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show through getData.
     */
    public static FaceFeature create(float[] data) {
        final FaceFeature faceFeature = new FaceFeature();
        faceFeature.data = data;
        return faceFeature;
    }

    public static FaceFeature create(byte[] data) {
        final FaceFeature faceFeature = new FaceFeature();
        faceFeature.data = convert(data);
        return faceFeature;
    }

    public float[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return Arrays.toString(data);
    }

    public static byte[] convert(float[] floats) {
        byte[] bytes = new byte[4 * floats.length];
        ByteBuffer.wrap(bytes).asFloatBuffer().put(floats);
        return bytes;
    }

    public static float[] convert(byte[] bytes) {
        FloatBuffer fb = ByteBuffer.wrap(bytes).asFloatBuffer();
        float[] floats = new float[fb.limit()];
        fb.get(floats);
        return floats;
    }
}
