/*
 * Wraps a face feature vector; create stores the given array itself, not a copy.
 */
package cn.lorriren.domain.people.entity;

public class Feature {
    public float[] data;

    public static Feature create(float[] data) {
        Feature feature= new Feature();
        feature.data = data;
        return feature;
    }
}
