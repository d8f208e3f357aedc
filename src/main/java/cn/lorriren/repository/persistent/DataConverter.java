/*
 * Converts field types SQLite cannot store directly into storable ones for Room: lists, string
 * sets and Change lists go to and from JSON text with Gson, primitive arrays go to and from raw
 * bytes through ByteBuffer views, and PeopleMark.Relation goes to and from its ordinal. Each save
 * method has a restore partner that reads back exactly the format it writes. Every Gson method
 * builds its own Gson instance, so no state is shared between calls.
 */
package cn.lorriren.repository.persistent;

import androidx.room.TypeConverter;

import cn.lorriren.domain.core.entity.Change;
import cn.lorriren.domain.people.entity.ClusterCenter;
import cn.lorriren.domain.people.entity.PeopleMark;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.List;

public class DataConverter implements Serializable {
    /**
     * Bytes per char and per float: 16 / 8 = 2 and 32 / 8 = 4.
     */
    private static final int CHAR_TO_BYTE = Character.SIZE / Byte.SIZE;
    private static final int FLOAT_TO_BYTE = Float.SIZE / Byte.SIZE;

    /**
     * [[1,2,3],[1,2,3],[1,2,3]]
     */
    @TypeConverter
    public static List<float[]> restoreFloatArrayList(String value) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type at runtime despite erasure,
        // so Gson knows each element is a float array.
        return gson.fromJson(value, new TypeToken<List<float[]>>() {
        }.getType());
    }

    @TypeConverter
    public static String saveFloatArrayList(List<float[]> data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    @TypeConverter
    public static List<Long> restoreLongList(String value) {
        Gson gson = new Gson();
        return gson.fromJson(value, new TypeToken<List<Long>>() {
        }.getType());
    }

    @TypeConverter
    public static String saveLongList(List<Long> data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    @TypeConverter
    public static List<ClusterCenter> restoreClusterCenterList(String value) {
        Gson gson = new Gson();
        return gson.fromJson(value, new TypeToken<List<ClusterCenter>>() {
        }.getType());
    }

    @TypeConverter
    public static String saveClusterCenterList(List<ClusterCenter> data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    @TypeConverter
    public static List<String> restoreList(String value) {
        Gson gson = new Gson();
        return gson.fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }

    @TypeConverter
    public static List<Integer> restoreIntList(String value) {
        Gson gson = new Gson();
        return gson.fromJson(value, new TypeToken<List<Integer>>() {
        }.getType());
    }

    @TypeConverter
    public static String saveList(List<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public static String saveIntList(List<Integer> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public static HashSet<String> toStringsHashSet(String value) {
        Type listType = new TypeToken<HashSet<String>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String toString(HashSet<String> value) {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    @TypeConverter
    public static String toString(List<Change> modifications) {
        Gson gson = new Gson();
        return gson.toJson(modifications);
    }

    @TypeConverter
    public static List<Change> restoreModification(String modificationString) {
        Gson gson = new Gson();
        return gson.fromJson(modificationString, new TypeToken<List<Change>>() {
        }.getType());
    }

    @TypeConverter
    public byte[] floatArrayToByteArray(float[] value) {
        byte[] bytes = new byte[value.length * FLOAT_TO_BYTE];
        ByteBuffer.wrap(bytes).asFloatBuffer().put(value);
        return bytes;
    }

    @TypeConverter
    public float[] byteArrayToFloatArray(byte[] value) {
        FloatBuffer buffer = ByteBuffer.wrap(value).asFloatBuffer();
        float[] floats = new float[buffer.limit()];
        buffer.get(floats);
        return floats;
    }

    @TypeConverter
    public byte[] intArrayToByteArray(int[] value) {
        byte[] bytes = new byte[value.length * FLOAT_TO_BYTE];
        ByteBuffer.wrap(bytes).asIntBuffer().put(value);
        return bytes;
    }

    @TypeConverter
    public int[] byteArrayToIntArray(byte[] value) {
        IntBuffer buffer = ByteBuffer.wrap(value).asIntBuffer();
        int[] ints = new int[buffer.limit()];
        buffer.get(ints);
        return ints;
    }

    @TypeConverter
    public byte[] charArrayToByteArray(char[] value) {
        byte[] bytes = new byte[value.length * CHAR_TO_BYTE];
        ByteBuffer.wrap(bytes).asCharBuffer().put(value);
        return bytes;
    }

    @TypeConverter
    public char[] byteArrayToCharArray(byte[] value) {
        CharBuffer buffer = ByteBuffer.wrap(value).asCharBuffer();
        char[] chars = new char[buffer.limit()];
        buffer.get(chars);
        return chars;
    }


    @TypeConverter
    public int relationToInt(PeopleMark.Relation value) {
        return value.ordinal();
    }

    @TypeConverter
    public PeopleMark.Relation intToRelation(int value) {
        return PeopleMark.Relation.values()[value];
    }
}
