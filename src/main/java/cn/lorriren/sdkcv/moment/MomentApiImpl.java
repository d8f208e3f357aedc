/*
 * Adapts the DI app component's moment manager to MomentApi. Commands pass through unchanged, and
 * observed domain moments are wrapped into EpMoment through the two mapToEpMoment overloads, the
 * list one calling the single one per item.
 */
package cn.lorriren.sdkcv.moment;

import androidx.annotation.NonNull;

import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.moment.domain.entity.Moment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class MomentApiImpl implements MomentApi {

    public MomentApiImpl() {
    }

    @Override
    public Observable<List<EpMoment>> getMoments() {
        // Each emitted list becomes a new list of EpMoment; the list overload of mapToEpMoment is
        // picked because each emission is a list.
        return DiComponents.getAppComponent()
                .momentMgr()
                .getMoments()
                .map(this::mapToEpMoment);
    }

    @Override
    public void startAutoRefresh() {
        DiComponents.getAppComponent()
                .momentMgr()
                .startAutoRefresh();
    }

    @Override
    public void stopAutoRefresh() {
        DiComponents.getAppComponent()
                .momentMgr()
                .stopAutoRefresh();
    }

    @Override
    public Observable<EpMoment> getMoment(String momentId) {
        // The single-moment lookup goes through the getMomentById use case rather than the moment
        // manager, and each emission is wrapped with the single-item overload.
        return DiComponents.getAppComponent()
                .getMomentById()
                .getOb(momentId)
                .map(this::mapToEpMoment);
    }

    @Override
    public void refreshMoments() {
        DiComponents.getAppComponent()
                .momentMgr()
                .refreshMoments();
    }

    @Override
    public void removeMoments(List<String> deleteList) {
        DiComponents.getAppComponent()
                .momentMgr()
                .removeMoments(deleteList);
    }

    @Override
    public void removeAllMoments() {
        DiComponents.getAppComponent()
                .momentMgr()
                .removeAllMoments();
    }

    /**
     * Presizes the result to the input size and keeps input order; an empty list gives an empty
     * list.
     */
    private List<EpMoment> mapToEpMoment(@NonNull List<Moment> moments) {
        List<EpMoment> epMoments = new ArrayList<>(moments.size());
        for (Moment moment : moments) {
            epMoments.add(mapToEpMoment(moment));
        }
        return epMoments;
    }

    private EpMoment mapToEpMoment(Moment moment) {
        return new EpMoment(moment);
    }
}
