// Stand-in for the maker's native CV engine (the library CvSdkRefactor's external functions bind
// to: face detection and features, face clustering, image similarity, scores, classifiers), which
// no registry serves. It works on the pixels it is given: the picture's textured part is its one
// "face", the face feature is a colour layout of that part, faces are clustered by the distance of
// their features, and similarity uses a grey-level thumbnail. The classifiers (porn, scene, colour)
// find nothing. A host binds CvSdkRefactor's native methods to these (ShadowCvSdkRefactor does).
package com.bytedance.cvlibrary;

import android.graphics.Rect;

import com.bytedance.cvlibrary.model.BaseResult;
import com.bytedance.cvlibrary.model.Category;
import com.bytedance.cvlibrary.model.Color;
import com.bytedance.cvlibrary.model.FaceInfoBase;
import com.bytedance.cvlibrary.model.FaceVerify;
import com.bytedance.cvlibrary.model.Feature;
import com.bytedance.cvlibrary.model.Score;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CvEngineStandIn {

    private static final int GRID = 8;
    /** Faces closer than this (Euclidean, on unit-length features) are one person. */
    private static final float FACE_DISTANCE = 0.35f;
    /** Thumbnails whose mean grey difference is below this are similar. */
    private static final float SIMILAR_DIFF = 12f;
    /** Below this grey-level deviation a picture has no structure, so no face. */
    private static final float MIN_DEVIATION = 4f;

    private static final AtomicLong handles = new AtomicLong();

    private CvEngineStandIn() {
    }

    public static long createHandle() {
        return handles.incrementAndGet();
    }

    /** One face over the picture's central part when the picture has structure; none otherwise. */
    public static BaseResult<FaceVerify> extractFaces(byte[] image, int width, int height, int stride) {
        float[] grey = grey(image, width, height, stride);
        float deviation = deviation(grey);
        FaceVerify verify = FaceVerify.create(0);
        if (deviation < MIN_DEVIATION) {
            return new BaseResult<>(0, verify);
        }
        Rect rect = new Rect(width / 5, height / 5, width - width / 5, height - height / 5);
        FaceInfoBase info = new FaceInfoBase();
        info.rect = rect;
        info.attrInfo.quality = Math.min(1f, deviation / 64f);
        info.attrInfo.realFaceProb = 1f;
        verify.validFaceNum = 1;
        verify.faceInfoBase = new FaceInfoBase[]{info};
        verify.features = new float[][]{colourLayout(image, width, height, stride, rect)};
        return new BaseResult<>(0, verify);
    }

    /** Groups features whose distance is under the threshold (single linkage); keys are group numbers. */
    public static BaseResult<Map<Integer, List<Integer>>> clusterFaces(float[][] features) {
        int n = features == null ? 0 : features.length;
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) {
            parent[i] = i;
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (distance(features[i], features[j]) < FACE_DISTANCE) {
                    parent[find(parent, i)] = find(parent, j);
                }
            }
        }
        return new BaseResult<>(0, groups(parent));
    }

    public static BaseResult<Feature> similarityFeature(byte[] image, int width, int height, int stride) {
        float[] grey = grey(image, width, height, stride);
        float[] cells = cells(grey, width, height, new Rect(0, 0, width, height));
        byte[] bytes = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) {
            bytes[i] = (byte) Math.round(cells[i]);
        }
        return new BaseResult<>(0, new Feature(bytes));
    }

    /** A group label per feature, in input order. */
    public static BaseResult<List<Integer>> clusterSimilar(byte[][] features) {
        int n = features == null ? 0 : features.length;
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) {
            parent[i] = i;
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (meanDiff(features[i], features[j]) < SIMILAR_DIFF) {
                    parent[find(parent, i)] = find(parent, j);
                }
            }
        }
        List<Integer> labels = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            labels.add(find(parent, i));
        }
        return new BaseResult<>(0, labels);
    }

    /** 1 for equal features, falling to 0 as their mean difference reaches 255. */
    public static float similarityScore(int[] a, int lengthA, int[] b, int lengthB) {
        int n = Math.min(Math.min(lengthA, a.length), Math.min(lengthB, b.length));
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return n == 0 ? 0f : (float) Math.max(0, 1 - sum / n / 255.0);
    }

    /** Sharpness from the mean grey gradient, quality from the contrast; no face score. */
    public static BaseResult<Score> score(byte[] image, int width, int height, int stride) {
        float[] grey = grey(image, width, height, stride);
        double gradient = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 1; x < width; x++) {
                gradient += Math.abs(grey[y * width + x] - grey[y * width + x - 1]);
            }
        }
        Score score = new Score();
        score.sharpnessScore = (float) Math.min(1.0, gradient / Math.max(1, (width - 1) * height) / 32.0);
        score.qualityScore = Math.min(1f, deviation(grey) / 64f);
        return new BaseResult<>(0, score);
    }

    public static BaseResult<Boolean> noPorn() {
        return new BaseResult<>(0, false);
    }

    public static BaseResult<List<Category>> noCategories() {
        return new BaseResult<>(0, new ArrayList<>());
    }

    public static BaseResult<List<Color>> noColors() {
        return new BaseResult<>(0, new ArrayList<>());
    }

    /** Three frames at the quarter points of the duration. */
    public static int[] frameTimes(int duration) {
        return new int[]{duration / 4, duration / 2, duration * 3 / 4};
    }

    private static float[] grey(byte[] image, int width, int height, int stride) {
        int bpp = Math.max(1, stride / Math.max(1, width));
        float[] grey = new float[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int o = y * stride + x * bpp;
                grey[y * width + x] = bpp >= 3
                        ? 0.299f * (image[o] & 0xFF) + 0.587f * (image[o + 1] & 0xFF) + 0.114f * (image[o + 2] & 0xFF)
                        : image[o] & 0xFF;
            }
        }
        return grey;
    }

    private static float deviation(float[] grey) {
        double sum = 0;
        double sq = 0;
        for (float g : grey) {
            sum += g;
            sq += g * g;
        }
        double mean = sum / Math.max(1, grey.length);
        return (float) Math.sqrt(Math.max(0, sq / Math.max(1, grey.length) - mean * mean));
    }

    /** Mean grey level of each cell of a GRID x GRID split of rect. */
    private static float[] cells(float[] grey, int width, int height, Rect rect) {
        float[] out = new float[GRID * GRID];
        for (int cy = 0; cy < GRID; cy++) {
            for (int cx = 0; cx < GRID; cx++) {
                int x0 = rect.left + rect.width() * cx / GRID;
                int x1 = Math.max(x0 + 1, rect.left + rect.width() * (cx + 1) / GRID);
                int y0 = rect.top + rect.height() * cy / GRID;
                int y1 = Math.max(y0 + 1, rect.top + rect.height() * (cy + 1) / GRID);
                double sum = 0;
                int count = 0;
                for (int y = y0; y < y1 && y < height; y++) {
                    for (int x = x0; x < x1 && x < width; x++) {
                        sum += grey[y * width + x];
                        count++;
                    }
                }
                out[cy * GRID + cx] = count == 0 ? 0 : (float) (sum / count);
            }
        }
        return out;
    }

    /** Mean R, G and B of each cell of rect, centred and scaled to unit length. */
    private static float[] colourLayout(byte[] image, int width, int height, int stride, Rect rect) {
        int bpp = Math.max(1, stride / Math.max(1, width));
        int channels = bpp >= 3 ? 3 : 1;
        float[] out = new float[GRID * GRID * channels];
        for (int c = 0; c < channels; c++) {
            float[] plane = new float[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    plane[y * width + x] = image[y * stride + x * bpp + c] & 0xFF;
                }
            }
            System.arraycopy(cells(plane, width, height, rect), 0, out, c * GRID * GRID, GRID * GRID);
        }
        double mean = 0;
        for (float v : out) {
            mean += v;
        }
        mean /= out.length;
        double norm = 0;
        for (int i = 0; i < out.length; i++) {
            out[i] -= (float) mean;
            norm += out[i] * out[i];
        }
        norm = Math.sqrt(norm);
        for (int i = 0; i < out.length && norm > 0; i++) {
            out[i] /= (float) norm;
        }
        return out;
    }

    private static float distance(float[] a, float[] b) {
        double sum = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            sum += (a[i] - b[i]) * (a[i] - b[i]);
        }
        return (float) Math.sqrt(sum);
    }

    private static float meanDiff(byte[] a, byte[] b) {
        double sum = 0;
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            sum += Math.abs((a[i] & 0xFF) - (b[i] & 0xFF));
        }
        return n == 0 ? Float.MAX_VALUE : (float) (sum / n);
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }

    private static Map<Integer, List<Integer>> groups(int[] parent) {
        Map<Integer, List<Integer>> byRoot = new TreeMap<>();
        for (int i = 0; i < parent.length; i++) {
            byRoot.computeIfAbsent(find(parent, i), k -> new ArrayList<>()).add(i);
        }
        Map<Integer, List<Integer>> out = new HashMap<>();
        int key = 0;
        for (List<Integer> members : byRoot.values()) {
            out.put(key++, members);
        }
        return out;
    }
}
