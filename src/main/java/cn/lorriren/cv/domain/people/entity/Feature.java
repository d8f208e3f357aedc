/*
 * Wraps a float array as a feature; `create` keeps the array reference without copying it.
 */
package cn.lorriren.cv.domain.people.entity;

public class Feature{
    public float[] data;

    public static Feature create(float[] data) {
        Feature f = new Feature();
        f.data = data;
        return f;
    }
}
