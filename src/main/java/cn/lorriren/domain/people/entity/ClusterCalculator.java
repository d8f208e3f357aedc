/*
 * Static helpers for face vectors: each vector is scaled to unit length, two centers are compared
 * by the Euclidean distance of their unit vectors, and a cluster center is built by folding faces
 * into a running average. isSamePeople and calculateCenter are the entry points, and compare, norm
 * and average are their inner steps.
 */
package cn.lorriren.domain.people.entity;

import cn.lorriren.utils.Lists;
import cn.lorriren.utils.LogUtils;

import java.util.List;

public final class ClusterCalculator {
    public static final double SAME_CLUSTER_PROB = 0.943;
    private static final String TAG = "ClusterCalculator";

    private ClusterCalculator() {

    }

    /**
     * Two centers belong to the same people when the distance between
     * their normalized vectors is below the threshold.
     */
    public static boolean isSamePeople(ClusterCenter c1, ClusterCenter c2) {
        double prob = compare(c1.getCenter(), c2.getCenter());
        return prob < SAME_CLUSTER_PROB;
    }

    /**
     * The loop length comes from x0, so x1 must be at least as long; since both inputs are scaled
     * to unit length first, the result lies between 0 for the same direction and 2 for opposite
     * directions.
     */
    private static double compare(float[] x0, float[] x1) {
        int length = x0.length;
        double dis = 0;
        float[] floats1 = norm(x0);
        float[] floats2 = norm(x1);
        for (int i = 0; i < length; i++) {

            dis += Math.pow(floats1[i] - floats2[i], 2);
        }

        dis = Math.sqrt(dis);
        LogUtils.d(TAG, "distance = " + dis);
        return dis;
    }

    private static float[] norm(float[] data) {
        int length = data.length;
        float[] res = new float[length];
        double sum = 0.0;
        for (float datum : data) {
            sum += datum * datum;
        }
        sum = Math.sqrt(sum);

        for (int i = 0; i < length; i++) {
            res[i] = (float) (data[i] / sum);
        }
        return res;
    }

    /**
     * Each step halves the old center and adds half of the new unit face, so three faces give n1/4
     * + n2/4 + n3/2. Every face must hold at least 128 values, and a list that Lists.isEmpty
     * reports as empty yields null.
     */
    public static float[] calculateCenter(List<float[]> faces) {
        if (Lists.isEmpty(faces)) {
            return null;
        }
        int size = faces.size();
        float[] center = null;
        for (int i = 0; i < size; i++) {
            center = average(128, center, faces.get(i));
        }
        return center;
    }

    private static float[] average(int dim, float[] x, float[] y) {
        float[] res = new float[128];
        float[] normY = norm(y);
        for (int i = 0; i < dim; i++) {
            if (x == null) {
                res[i] = normY[i];
            } else {
                res[i] = (x[i] + normY[i]) / 2;
            }
        }
        return res;
    }
}
