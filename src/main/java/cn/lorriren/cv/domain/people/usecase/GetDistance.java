/*
 * Measures how far apart face feature vectors are, grouped by face cluster, and reports each
 * result as a pair of face cover URIs with a distance. Each public method re-reads every cluster
 * whenever clusterRepository.getAllOb() emits, loads the cluster's face IDs from the relation
 * repository, and then loads the faces themselves. getLongestDistance finds the farthest pair
 * inside each cluster. The other methods pick one representative per cluster (its first face, its
 * medoid, or its averaged feature) and compare the representatives with each other. compare and
 * compare2 scale both vectors to unit length before taking the Euclidean distance, so a result
 * lies between 0 and 2. Intermediate results are written into instance fields (another, map) that
 * are cleared at the start of each pass.
 */
package cn.lorriren.cv.domain.people.usecase;

import android.util.Pair;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.Lists;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

public class GetDistance {
    private static final String TAG = "GetDistance";

    private final ClusterRepository clusterRepository;
    private final FaceRepository faceRepository;
    private final FaceClusterRelationRepository faceClusterRelationRepository;
    private final AssetStore assetStore;

    /**
     * Holds a raw feature vector so that averaged cluster centers, which are not Face entities,
     * can be passed along and compared.
     */
    class Feature {
        float[] data;

        public Feature(float[] data) {
            this.data = data;
        }
    }

    @Inject
    public GetDistance(ClusterRepository clusterRepository, FaceRepository faceRepository, FaceClusterRelationRepository faceClusterRelationRepository, AssetStore assetStore) {
        this.clusterRepository = clusterRepository;
        this.faceRepository = faceRepository;
        this.faceClusterRelationRepository = faceClusterRelationRepository;
        this.assetStore = assetStore;
    }

    private List<String> assets = new ArrayList<>();

    /**
     * Collects one entry per cluster, a URI pair with its distance, during getLongestDistance.
     * calculateDistance fills it as a side effect, and each getAllOb emission clears it.
     */
    private List<Pair<List<String>, Double>> another = new LinkedList<>();

    /**
     * get the longest distance between two faces in the same facklist
     */
    public Observable<List<Pair<List<String>, Double>>> getLongestDistance() {
        // The concatMap calls handle clusters one after another. The toList result is thrown away
        // and replaced by the filled another list, so the emitted list is that same field object.
        // The filter drops the emission when no cluster had a pair with a positive distance.
        return clusterRepository.getAllOb()
            .doOnNext(integer -> another.clear())
            .map(integer -> clusterRepository.getAll())
            .concatMap(clusters -> Observable.fromIterable(clusters)
                .doOnNext(cluster -> LogUtils.d(TAG, "clusterId = " + cluster.getId()))
                .map(cluster -> faceClusterRelationRepository.getFaceIdByClusterId(cluster.getId()))
                .concatMap(ids -> Observable.fromIterable(ids)
                    .map(id -> faceRepository.getFace(id))
                    .toList()
                    .toObservable())
                .doOnNext(faces -> calculateDistance(faces))
                .toList()
                .toObservable()
            ).map(list -> another)
            .filter(list -> list.size() > 0)
            .map(list -> {
                // Sorts in place, ascending, so the cluster with the largest spread comes last.
                // For example, entries at 0.9 and 0.4 become [0.4, 0.9].
                Collections.sort(list, (o1, o2) -> Double.compare(o1.second, o2.second));
                return list;
            });

    }

    /**
     * get the shortest distance between the first face of one facklist
     * and the first face of another facklist
     */
    public Observable<List<Pair<List<String>, Double>>> getShortestDistanceInDifferentCluster() {
        // Uses only the first face of each cluster, so every cluster must have at least one face
        // ID; ids.get(0) on an empty list throws and ends the stream with an error. The
        // representatives are then compared pairwise by calculateShortestDistance.
        return clusterRepository.getAllOb()
            .map(integer -> clusterRepository.getAll())
            .flatMap(clusters -> Observable.fromIterable(clusters)
                .doOnNext(cluster -> LogUtils.d(TAG, "clusterId = " + cluster.getId()))
                .map(cluster -> faceClusterRelationRepository.getFaceIdByClusterId(cluster.getId()))
                .map(ids -> ids.get(0))
                .map(id -> faceRepository.getFace(id))
                .toList()
                .toObservable()
                .map(this::calculateShortestDistance)
            )
            .doOnNext(map -> LogUtils.d(TAG, map.size() + ""))
            .map(map -> {
                // A TreeMap iterates its keys in ascending order, so this list runs from the
                // closest pair of representatives to the farthest.
                List<Pair<List<String>, Double>> list = new ArrayList<>();
                for (Map.Entry<Double, ArrayList<String>> entry : map.entrySet()) {
                    list.add(Pair.create(entry.getValue(), entry.getKey()));
                }
                return list;
            });

    }

    /**
     * Picks each cluster's medoid with calculateCenterKMean, gathers one face per cluster through
     * toList, and then compares the medoids pairwise. The result is ordered shortest distance
     * first, the same way as getShortestDistanceInDifferentCluster.
     */
    public Observable<List<Pair<List<String>, Double>>> getCenterByKMean() {
        return clusterRepository.getAllOb()
            .map(integer -> clusterRepository.getAll())
            .flatMap(clusters -> Observable.fromIterable(clusters)
                .doOnNext(cluster -> LogUtils.d(TAG, "clusterId = " + cluster.getId()))
                .map(cluster -> faceClusterRelationRepository.getFaceIdByClusterId(cluster.getId()))
                .concatMap(ids -> Observable.fromIterable(ids)
                    .map(id -> faceRepository.getFace(id))
                    .toList()
                    .toObservable()
                ).map(this::calculateCenterKMean)
                .toList()
                .toObservable()
                .doOnNext(faces -> LogUtils.v(TAG, "different clusters to calculate , cluster size = " + faces.size()))
                .map(this::calculateShortestDistance)
                .map(map -> {
                    List<Pair<List<String>, Double>> list = new ArrayList<>();
                    for (Map.Entry<Double, ArrayList<String>> entry : map.entrySet()) {
                        list.add(Pair.create(entry.getValue(), entry.getKey()));
                    }
                    return list;
                })
            );
    }

    /**
     * Averages each cluster's features into one Feature and logs every pairwise distance between
     * those averages through calculateShortestDistance2. The emitted value is the list of averaged
     * Features, not the distances.
     */
    public Observable<List<Feature>> getCenterByAverage() {
        return clusterRepository.getAllOb()
            .map(integer -> clusterRepository.getAll())
            .flatMap(clusters -> Observable.fromIterable(clusters)
                .doOnNext(cluster -> LogUtils.d(TAG, "clusterId = " + cluster.getId()))
                .map(cluster -> faceClusterRelationRepository.getFaceIdByClusterId(cluster.getId()))
                .concatMap(ids -> Observable.fromIterable(ids)
                    .map(id -> faceRepository.getFace(id))
                    .toList()
                    .toObservable()
                ).map(this::calculateCenterAverage)
                .toList()
                .toObservable()
                .doOnNext(feature -> LogUtils.v(TAG, "different clusters to calculate , cluster size = " + feature.size()))
                .doOnNext(this::calculateShortestDistance2)
            );
    }


    /**
     * Returns the face with the smallest summed distance to all the other faces in its cluster.
     * With three faces where d(0,1)=0.2, d(0,2)=0.3 and d(1,2)=0.4, the sums are 0.5, 0.6 and 0.7,
     * so face 0 is chosen. Because the test is a strict <, a tie keeps the lower index. A single
     * face sums to 0 and is returned. This costs n² comparisons.
     */
    private Face calculateCenterKMean(List<Face> faces) {
        // An empty cluster has no center, so null is returned.
        if (Lists.isEmpty(faces)) {
            return null;
        }
        double sum, min = Double.MAX_VALUE;
        int id = 0;
        Face face;
        for (int i = 0; i < faces.size(); i++) {
            face = faces.get(i);
            sum = 0.0;
            for (int j = 0; j < faces.size(); j++) {
                if (i == j) continue;
                else {
                    sum += compare(face, faces.get(j));
                }
            }
            if (faces.size() > 1) {
                LogUtils.d(TAG, "face[" + i + "] , sum distance = " + sum);
            }
            if (sum < min) {
                id = i;
                min = sum;
            }
        }
        if (faces.size() > 1) {
            LogUtils.v(TAG, "the center face[" + id + "] , shortest sum distance = " + min);
        }

        return faces.get(id);
    }

    private Feature calculateCenterAverage(List<Face> faces) {
        float[] data = null;
        if (Lists.isEmpty(faces)) {
            return null;
        }
        // Assumes every feature has at least 128 entries; only the first 128 are summed.
        data = new float[128];
        for (int i = 0, size = faces.size(); i < size; i++) {
            // Each step adds the next face into the running sum; the sum is divided by the face
            // count afterwards, so every face weighs the same.
            float[] next = faces.get(i).faceFeature.getData();
            for (int k = 0; k < 128; k++) {
                data[k] += next[k];
            }
        }
        // For example, two faces holding 1.0 and 3.0 at index k give 2.0 there.
        for (int k = 0; k < 128; k++) {
            data[k] /= faces.size();
        }
        return new Feature(data);
    }

    /**
     * Returns the element-wise mean of prev and next over the first n entries, or a copy of next's
     * first n entries when prev is null. Entries from n up to 127 stay 0. For example, prev [2,4]
     * and next [4,8] with n=2 give [3,6].
     */
    private float[] average(int n, float[] prev, float[] next) {
        float[] average = new float[128];
        for (int i = 0; i < n; i++) {
            if (prev == null) {
                average[i] = next[i];
            } else {
                average[i] = (prev[i] + next[i]) / 2;
            }
        }
        return average;
    }

    /**
     * This shared TreeMap is keyed by distance. Each calculateShortestDistance call clears it and
     * then returns this same object.
     */
    private Map<Double, ArrayList<String>> map = new TreeMap<>();

    /**
     * Compares every unordered pair i<j, so 3 faces give 3 pairs. If two pairs have exactly the
     * same distance, the later pair replaces the earlier one in the map. The sorted list is used
     * only for logging.
     */
    private Map<Double, ArrayList<String>> calculateShortestDistance(List<Face> faces) {
        if (faces == null) {
            return new TreeMap<>();
        }
        assets.clear();
        map.clear();
        List<Double> list = new ArrayList<>();
        // With fewer than two faces the loop body never runs, and an empty map is returned.
        for (int i = 0; i < faces.size() - 1; i++) {
            Face left = (faces.get(i));
            for (int j = i + 1; j < faces.size(); j++) {
                Face right = (faces.get(j));
                double distance = compare(left, right);
                ArrayList<String> uris = new ArrayList<>();
                uris.add(fillFaceCoverUri(left.faceId));
                uris.add(fillFaceCoverUri(right.faceId));
                list.add(distance);
                map.put(distance, uris);
            }
        }
        Collections.sort(list);
        for (double a : list) {
            LogUtils.v(TAG, "In different cluster, the shortest distance = " + a);
        }
        return map;
    }

    private String fillFaceCoverUri(long faceId) {
        return "content://" + CtxUtil.appContext().getPackageName() + ".lorriren.facefileprovider" + "/face/" + faceId;
    }

    /**
     * Uses the same pairwise loop as calculateShortestDistance but over averaged Features, using
     * compare2. It only logs the distances in ascending order and returns nothing.
     */
    private void calculateShortestDistance2(List<Feature> faces) {
        if (faces == null) {
            return;
        }
        assets.clear();
        List<Double> list = new ArrayList<>();
        for (int i = 0; i < faces.size() - 1; i++) {
            Feature left = faces.get(i);
            for (int j = i + 1; j < faces.size(); j++) {
                Feature right = faces.get(j);
                double distance = compare2(left.data, right.data);
                list.add(distance);
            }
        }
        Collections.sort(list);
        for (int i = 0, size = list.size(); i < size; i++) {
            double a = list.get(i);
            if (list.size() > 200 && i % 10 == 0) {
                LogUtils.v(TAG, "In different cluster, the shortest distance = " + a);
            } else {
                LogUtils.v(TAG, "In different cluster, the shortest distance = " + a);
            }

        }
    }

    /**
     * Finds the farthest pair of faces in one cluster and appends its URIs and distance to
     * another. max starts at 0 and the test is strict, so a cluster with fewer than two faces, or
     * with all distances 0, adds nothing. On a tie the first pair found is kept.
     */
    private void calculateDistance(List<Face> faces) {
        if (faces == null) {
            return;
        }
        // A new list is made on each call because it is stored inside another; if one list were
        // reused, every entry would share the same URIs.
        List<String> assets = new ArrayList<>();
        double max = 0.0;
        Face max1 = null;
        Face max2 = null;
        for (int i = 0; i < faces.size() - 1; i++) {
            Face left = (faces.get(i));
            for (int j = i + 1; j < faces.size(); j++) {
                Face right = (faces.get(j));
                double distance = compare(left, right);
                if (distance > max) {
                    max = distance;
                    max1 = left;
                    max2 = right;
                }
            }
        }
        if (max > 0) {
            if (max1 != null && max2 != null) {
                assets.add(fillFaceCoverUri(max1.faceId));
                assets.add(fillFaceCoverUri(max2.faceId));
                another.add(Pair.create(assets, max));
            }
            LogUtils.v(TAG, "In same cluster, the longest distance = " + max);
        }
    }

    /**
     * Scales both vectors to unit length, then takes the Euclidean distance. For example, [3,4]
     * becomes [0.6,0.8] and [4,3] becomes [0.8,0.6], giving sqrt(0.04+0.04) ≈ 0.283. The dimension
     * is taken from prev, so next must be at least as long.
     */
    private double compare(Face prev, Face next) {

        float[] prevData = prev.faceFeature.getData();
        float[] nextData = next.faceFeature.getData();
        int dimension = prevData.length;
        prevData = norm(prevData);
        nextData = norm(nextData);
        double dis = 0.0;
        for (int i = 0; i < dimension; i++) {
            dis += Math.pow(prevData[i] - nextData[i], 2);
        }
        dis = Math.sqrt(dis);
        LogUtils.d(TAG, "prev " + prev.assetId + "\nnext " + next.assetId + "\ndistance = " + dis);
        return dis;
    }

    /**
     * Does the same as compare but works on bare arrays, so the log has no asset IDs.
     */
    private double compare2(float[] prev, float[] next) {
        int dimension = prev.length;
        prev = norm(prev);
        next = norm(next);
        double dis = 0.0;
        for (int i = 0; i < dimension; i++) {
            dis += Math.pow(prev[i] - next[i], 2);
        }
        dis = Math.sqrt(dis);
        LogUtils.d(TAG, "distance = " + dis);
        return dis;
    }

    /**
     * Divides each entry by the vector's L2 norm. For example, [3,4] has norm 5 and becomes
     * [0.6,0.8]. For an all-zero vector the norm is 0, and every entry becomes NaN.
     */
    private float[] norm(float[] data) {
        int len = data.length;
        float[] normative = new float[len];
        double sum = 0.0d;
        for (int i = 0; i < len; i++) {
            sum += data[i] * data[i];
        }
        sum = Math.sqrt(sum);
        for (int i = 0; i < len; i++) {
            normative[i] = (float) (data[i] / sum);
        }
        return normative;
    }


}
