/*
 * Runs one-time start-up of the core domain: registers an SdkMonitorImpl monitor delegate,
 * subscribes to AssetEntryMgr's change stream, starts LocationUpdater, and arms a one-shot report
 * of per-tag asset counts. init() is synchronized and guarded by the inited flag, so only the
 * first call does this work. The tag report waits until TagStore's tag stream has been quiet for
 * 60 seconds, then sends the counts once through MonitorKit and drops its subscription.
 */
package cn.lorriren.domain.core.usecase;

import androidx.annotation.NonNull;

import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.update.LocationUpdater;
import cn.lorriren.utils.monitor.MonitorKit;
import cn.lorriren.utils.monitor.SdkMonitorImpl;

import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CoreInit {
    private static final String TAG = "CoreInit";
    private volatile boolean inited = false;
    private LocationUpdater locationUpdater;
    private final AssetEntryMgr assetEntryMgr;
    private Disposable tagChgMonitor;

    @Inject
    public CoreInit(LocationUpdater locationUpdater,
                    AssetEntryMgr assetEntryMgr,
                    TagStore tagStore) {
        this.locationUpdater = locationUpdater;
        this.assetEntryMgr = assetEntryMgr;
        this.tagStore = tagStore;
    }

    private TagStore tagStore;

    /**
     * inited is set before any step runs, so if a later step throws, the flag stays true and
     * further calls return without retrying.
     */
    public synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;
        MonitorKit.addMonitorDelegate(SdkMonitorImpl.newInstance());
        assetEntryMgr.getChange().subscribe();
        locationUpdater.setStart();
        listenToTagChgForMonitor();
    }

    private void listenToTagChgForMonitor() {
        // retry(2) resubscribes up to twice after an error; a third error reaches the empty
        // handler and is dropped. The Disposable is kept so the first report can dispose it; the
        // null check covers an emission arriving before this assignment finishes.
        tagChgMonitor = tagStore.getAllTagsOb()
                .debounce(60, TimeUnit.SECONDS)
                .retry(2)
                .subscribe(x -> {
                    monitorTags();
                    if (tagChgMonitor != null && !tagChgMonitor.isDisposed()) {
                        tagChgMonitor.dispose();
                        tagChgMonitor = null;
                    }
                }, e -> {
                });
    }

    // reports the asset count of each of these tag ids
    private void monitorTags() {
        MonitorKit.cv("categoryTags", countAssetsInTag(
                6,
                25,
                7,
                31,
                19,
                12,
                13,
                28,
                5,
                9,
                24,
                27,
                22,
                20,
                71,
                21,
                30,
                26,
                23,
                11,
                29,
                33
                ));
    }

    /**
     * Returns one boxed int per id in argument order, e.g. ids (6, 25) give {size of tag 6's asset
     * set, size of tag 25's asset set}.
     */
    private Object[] countAssetsInTag(@NonNull long... ids) {
        Object[] v = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Long id = ids[i];
            v[i] = tagStore.getAssetByTag(id).size();
        }
        return v;
    }
}
