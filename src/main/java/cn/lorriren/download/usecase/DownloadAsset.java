/*
 * Facade that turns UI download commands into calls on a task manager and an item manager.
 * Commands such as pause, resume, cancel and clear are passed straight through. Query streams are
 * forwarded too, some of them switched to the Android main thread. download moves its work onto
 * the IO scheduler so the caller never blocks. The two managers come in through the constructor
 * and are the only state held.
 */
package cn.lorriren.download.usecase;

import cn.lorriren.download.DownloadItemMgr;
import cn.lorriren.download.DownloadTaskMgr;
import cn.lorriren.download.entity.DownloadItem;
import cn.lorriren.download.entity.DownloadTask;
import cn.lorriren.utils.Lists;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DownloadAsset {

    private static final String TAG = "DownloadAsset";
    /**
     * Owns the asset-level flow: adding ids, enable flag, status, cancelling and clearing.
     */
    private DownloadTaskMgr downloadTaskMgr;
    /**
     * Owns per-item streams: completed, running and errored items, and cancelling single items.
     */
    private DownloadItemMgr downloadItemMgr;

    @Inject
    public DownloadAsset(DownloadTaskMgr downloadTaskMgr, DownloadItemMgr downloadItemMgr) {
        this.downloadTaskMgr = downloadTaskMgr;
        this.downloadItemMgr = downloadItemMgr;
    }

    /**
     * Returns at once; addAssets runs later on the IO scheduler. The lambda ignores its argument
     * and uses the captured list, which is the same object.
     */
    public void download(List<String> assetIds) {
        Observable
                .just(assetIds)
                .observeOn(EpSchedulers.io())
                .doOnNext(successList -> {
                    downloadTaskMgr.addAssets(assetIds);
                })
                .subscribe();
    }

    /**
     * Emits on whatever thread the task manager emits; no main-thread switch is applied here.
     */
    public Observable<DownloadTask> status() {
        return downloadTaskMgr.status();
    }

    public Observable<Boolean> downloadEnable() {
        return downloadTaskMgr.downloadEnable();
    }

    /**
     * Wraps the single id in a new list because the item manager cancels in batches.
     */
    public void cancelSingleTask(String assetId) {
        downloadItemMgr.cancelItems(Lists.newArrayList(assetId));
    }

    public Observable<Collection<DownloadItem>> getDownloadCompleteList() {
        return downloadItemMgr.getCompleteItems();
    }

    /**
     * Pausing and resuming both flip the shared enable flag, so resumeAll undoes pauseAll for
     * every asset.
     */
    public void pauseAll() {
        downloadTaskMgr.turnDownloadEnable(false);
    }

    public void resumeAll() {
        downloadTaskMgr.turnDownloadEnable(true);
    }

    public boolean clearCompleteItems() {
        return downloadTaskMgr.clearCompleteItems();
    }

    /**
     * Logs each list size before moving delivery to the main thread, so the log runs on the
     * upstream thread.
     */
    public Observable<List<DownloadItem>> getRunningItems() {
        return downloadItemMgr.getRunningItemStatus()
                .doOnNext(items -> LogUtils.i(TAG, "runningItems.size = " + items.size()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Collection<DownloadItem>> getErrorItems() {
        return downloadItemMgr.getErrorItems()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Counts unfinished work as errored plus remaining assets, e.g. 3 errored and 5 remaining
     * gives 8; the total in the log is not used.
     */
    public Observable<Integer> getUnCompleteItems() {
        return downloadTaskMgr.status()
                .doOnNext(task -> LogUtils.d(TAG,
                                "all: " + task.getAllAssets().size()
                                        + ", remain: " + task.getRemainAssets().size()
                                        + "，err: " + task.getErrorAssets().size()
                        )
                )
                .map(task -> task.getErrorAssets().size() + task.getRemainAssets().size())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void cancelAll() {
        downloadTaskMgr.cancelItems();
    }

    public void startWorking() {
        downloadTaskMgr.startWorking();
    }
}
