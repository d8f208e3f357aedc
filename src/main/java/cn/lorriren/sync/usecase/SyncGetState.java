/*
 * Passes the sync manager's state stream through unchanged, logging each emitted state under the
 * tag SyncGetState; the class is scoped as a singleton.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.entity.SyncMgr;
import cn.lorriren.sync.entity.SyncState;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncGetState {

    private final SyncMgr syncMgr;

    @Inject
    public SyncGetState(SyncMgr syncMgr) {
        this.syncMgr = syncMgr;
    }

    public Observable<SyncState> getState() {
        // doOnNext runs once for every item each subscriber receives and neither filters nor
        // alters the items.
        return syncMgr.getState().doOnNext(state -> {
            LogUtils.d("SyncGetState", state.toString());
        });
    }
}
