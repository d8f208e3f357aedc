/*
 * Contract for the computer-vision backend. It has setup through init and isInited, per-task face
 * features, full or incremental clustering that returns Boolean-flagged clusters, video frame
 * extraction that may throw IOException, and release.
 */
package cn.lorriren.domain.people.repository;

import android.util.Pair;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.people.entity.BitmapInfo;
import cn.lorriren.domain.people.entity.Cluster;
import cn.lorriren.domain.people.entity.FaceResult;
import cn.lorriren.domain.people.entity.TaskParams;

import java.io.IOException;
import java.util.List;

public interface CvSdkRepository {
    void init();

    boolean isInited();

    FaceResult calculateFeature(TaskParams taskParams);

    List<Pair<Boolean, Cluster>> calculateClusterIncrementally(TaskParams task);

    List<Pair<Boolean, Cluster>> calculateCluster(TaskParams task);

    void release();

    List<BitmapInfo> extractVideoFrame(AssetEntry entry) throws IOException;
}
