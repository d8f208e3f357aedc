/*
 * Wraps a float feature vector as raw bytes in a data column, so an entity can embed it.
 */
package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;

import java.nio.ByteBuffer;

public class DbFaceFeature {
    @ColumnInfo(name = "data")
    public byte[] data;

    public static DbFaceFeature create(float[] feature) {
        DbFaceFeature self = new DbFaceFeature();
        self.data = convert(feature);
        return self;
    }

    /**
     * Each float takes Float.BYTES (4) bytes in ByteBuffer's default big-endian order, so 128
     * floats give 512 bytes and an empty array gives an empty one.
     */
    public static byte[] convert(float[] queryFeature) {
        byte[] bytes = new byte[queryFeature.length * Float.BYTES];
        ByteBuffer.wrap(bytes).asFloatBuffer().put(queryFeature);
        return bytes;
    }
}
