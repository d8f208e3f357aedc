/*
 * Moment operations for SDK callers: observe all moments or one by id, refresh on demand or
 * automatically, and delete some or all.
 */
package cn.lorriren.sdkcv.moment;

import io.reactivex.Observable;

import java.util.List;

public interface MomentApi {
    Observable<List<EpMoment>> getMoments();

    void startAutoRefresh();

    void stopAutoRefresh();

    Observable<EpMoment> getMoment(String momentId);

    void refreshMoments();

    void removeMoments(List<String> deleteList);

    void removeAllMoments();
}
