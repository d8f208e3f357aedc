package cn.lorriren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import cn.lorriren.appruntime.entity.AccountSignal;
import cn.lorriren.appruntime.entity.BatterySignal;
import cn.lorriren.appruntime.entity.BatterySignal_Factory;
import cn.lorriren.appruntime.entity.ConnectivityMonitor_Factory;
import cn.lorriren.appruntime.entity.NetworkSignal;
import cn.lorriren.appruntime.entity.NetworkSignal_Factory;
import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.appruntime.entity.SpaceSignal_Factory;
import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.appruntime.entity.SyncSignal_Factory;
import cn.lorriren.appruntime.entity.WifiSignal;
import cn.lorriren.appruntime.entity.WifiSignal_Factory;
import cn.lorriren.appruntime.usecase.StartAppRuntimeMonitor_Factory;
import cn.lorriren.backupdomain.entity.AutoBackupMgr_Factory;
import cn.lorriren.backupdomain.entity.BackupItem;
import cn.lorriren.backupdomain.entity.BackupItemMgr;
import cn.lorriren.backupdomain.entity.BackupItemMgr_Factory;
import cn.lorriren.backupdomain.entity.BackupItemStatus;
import cn.lorriren.backupdomain.entity.BackupMgr;
import cn.lorriren.backupdomain.entity.BackupMgr_Factory;
import cn.lorriren.backupdomain.entity.BackupReq;
import cn.lorriren.backupdomain.entity.BackupSetting;
import cn.lorriren.backupdomain.entity.BackupSetting_Factory;
import cn.lorriren.backupdomain.entity.BackupTask;
import cn.lorriren.backupdomain.entity.BackupTaskMgr;
import cn.lorriren.backupdomain.entity.BackupTaskMgr_Factory;
import cn.lorriren.backupdomain.entity.UploadExecutor_Factory;
import cn.lorriren.backupdomain.entity.UploadProgress;
import cn.lorriren.backupdomain.entity.UploadResult;
import cn.lorriren.backupdomain.repository.BackupTaskRepository;
import cn.lorriren.backupdomain.repository.BackupUploadRepository;
import cn.lorriren.backupdomain.usecase.BackupFacade;
import cn.lorriren.backupdomain.usecase.BackupFacade_Factory;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetMeta;
import cn.lorriren.domain.core.usecase.EditAlbumAssets_Factory;
import cn.lorriren.domain.core.usecase.GetTagsByAsset_Factory;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** The backup queue (BackupFacade, BackupTaskMgr, BackupItemMgr, UploadExecutor). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupQueueTest {

    @Test
    public void queuedAssetsAreUploadedAndMarkedDoneOrError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtxUtil.setAppContext(app);
        File dir = new File(app.getFilesDir(), "backup");
        dir.mkdirs();
        File a = MediaScanTest.Pictures.jpeg(new File(dir, "a.jpg"), 80, 60, Color.RED, "2021:05:04 10:20:30");
        File b = MediaScanTest.Pictures.jpeg(new File(dir, "b.jpg"), 80, 60, Color.BLUE, "2020:01:02 03:04:05");
        File c = MediaScanTest.Pictures.jpeg(new File(dir, "c.jpg"), 80, 60, Color.GREEN, "2019:12:31 23:00:00");
        SdkGraph g = new SdkGraph(dir.getPath());
        g.assetEntryMgr.getChange().filter(n -> g.assetEntryMgr.getAllEntriesDistinct().size() == 3)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        String idA = g.localEntryStore.getAssetIdByPath(a.getPath());
        String idB = g.localEntryStore.getAssetIdByPath(b.getPath());
        String idC = g.localEntryStore.getAssetIdByPath(c.getPath());
        // c goes away before it can be uploaded: the upload of it must fail.
        assertTrue(c.delete());

        MemBackups backups = new MemBackups();
        Cloud cloud = new Cloud();
        BackupFacade facade = facade(g, backups, cloud);
        Map<String, Set<Integer>> states = new ConcurrentHashMap<>();
        facade.getAllItemStatus().subscribe(s -> states.computeIfAbsent(s.assetId, k -> ConcurrentHashMap.newKeySet()).add(s.state));
        facade.startWorking();
        facade.request(BackupReq.create().assets(Arrays.asList(idA, idB, idC)));

        Observable.interval(100, TimeUnit.MILLISECONDS)
                .filter(i -> seen(states, idA, BackupItemStatus.DONE) && seen(states, idB, BackupItemStatus.DONE)
                        && seen(states, idC, BackupItemStatus.ERROR) && backups.items.size() == 1
                        && backups.items.containsKey(idC) && backups.items.get(idC).getState() == BackupItemStatus.ERROR)
                .timeout(30, TimeUnit.SECONDS).blockingFirst();
        assertArrayEquals(FileUtils.readBytesFromFile(a), cloud.files.get(g.assetStore.getAsset(idA).getMd5()));
        assertArrayEquals(FileUtils.readBytesFromFile(b), cloud.files.get(g.assetStore.getAsset(idB).getMd5()));
        assertTrue(g.assetStore.getAsset(idA).hasCloud());
        assertTrue(g.assetStore.getAsset(idB).hasCloud());
        assertTrue(!g.assetStore.getAsset(idC).hasCloud());
        assertTrue(!seen(states, idC, BackupItemStatus.DONE));
        // Done items leave the queue; the failed one stays, marked as an error.
        assertEquals(1, backups.items.size());
        assertEquals(BackupItemStatus.ERROR, backups.items.get(idC).getState());
    }

    @Test
    public void pictureAskedForAgainWhileUploadingIsUploadedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CtxUtil.setAppContext(app);
        File dir = new File(app.getFilesDir(), "again");
        dir.mkdirs();
        File a = MediaScanTest.Pictures.jpeg(new File(dir, "a.jpg"), 80, 60, Color.RED, "2021:05:04 10:20:30");
        SdkGraph g = new SdkGraph(dir.getPath());
        g.assetEntryMgr.getChange().filter(n -> g.assetEntryMgr.getAllEntriesDistinct().size() == 1)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        String idA = g.localEntryStore.getAssetIdByPath(a.getPath());
        MemBackups backups = new MemBackups();
        Cloud cloud = new Cloud();
        cloud.gate = new CountDownLatch(1);
        BackupFacade facade = facade(g, backups, cloud);
        Map<String, Set<Integer>> states = new ConcurrentHashMap<>();
        facade.getAllItemStatus().subscribe(s -> states.computeIfAbsent(s.assetId, k -> ConcurrentHashMap.newKeySet()).add(s.state));
        facade.startWorking();
        facade.request(BackupReq.create().assets(Arrays.asList(idA)));
        Observable.interval(100, TimeUnit.MILLISECONDS).filter(i -> cloud.uploads.get() == 1)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();

        // The user asks again for the picture whose upload is under way.
        BackupItem queued = backups.getItem(idA);
        facade.request(BackupReq.create().assets(Arrays.asList(idA)));
        Observable.interval(100, TimeUnit.MILLISECONDS).filter(i -> backups.getItem(idA) != queued)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        Thread.sleep(500);
        cloud.gate.countDown();

        Observable.interval(100, TimeUnit.MILLISECONDS)
                .filter(i -> seen(states, idA, BackupItemStatus.DONE) && backups.items.isEmpty())
                .timeout(30, TimeUnit.SECONDS).blockingFirst();
        Thread.sleep(500);
        assertEquals(1, cloud.uploads.get());
    }

    @Test
    public void removingTheLastTaskLeavesNoTopTask() {
        CtxUtil.setAppContext(RuntimeEnvironment.getApplication());
        MemBackups backups = new MemBackups();
        BackupTaskMgr tasks = BackupTaskMgr_Factory.newBackupTaskMgr(WifiSignal_Factory.newWifiSignal(),
                NetworkSignal_Factory.newNetworkSignal(), BatterySignal_Factory.newBatterySignal(),
                SpaceSignal_Factory.newSpaceSignal(), SyncSignal_Factory.newSyncSignal(),
                BackupSetting_Factory.newBackupSetting(), backups, BackupItemMgr_Factory.newBackupItemMgr(backups, null));
        BackupTask task = tasks.addAssetsObs(BackupTask.TYPE_MANUALBACKUP, Arrays.asList("a")).blockingFirst();
        assertEquals(task, tasks.status().blockingFirst());

        tasks.removeTask(task.id).blockingFirst();
        assertEquals(BackupTask.TYPE_IDLE, tasks.status().blockingFirst().type);
    }

    private static boolean seen(Map<String, Set<Integer>> states, String id, int state) {
        return states.containsKey(id) && states.get(id).contains(state);
    }

    private static BackupFacade facade(SdkGraph g, MemBackups backups, Cloud cloud) {
        WifiSignal wifi = WifiSignal_Factory.newWifiSignal();
        NetworkSignal network = NetworkSignal_Factory.newNetworkSignal();
        BatterySignal battery = BatterySignal_Factory.newBatterySignal();
        SpaceSignal space = SpaceSignal_Factory.newSpaceSignal();
        SyncSignal sync = SyncSignal_Factory.newSyncSignal();
        BackupSetting setting = BackupSetting_Factory.newBackupSetting();
        BackupItemMgr items = BackupItemMgr_Factory.newBackupItemMgr(backups,
                UploadExecutor_Factory.newUploadExecutor(g.assetEntryMgr, GetTagsByAsset_Factory.newGetTagsByAsset(g.tagStore),
                        cloud, g.assetStore, g.localEntryStore, EditAlbumAssets_Factory.newEditAlbumAssets(g.tagStore, g.changeMgr), null));
        BackupTaskMgr tasks = BackupTaskMgr_Factory.newBackupTaskMgr(wifi, network, battery, space, sync, setting, backups, items);
        BackupMgr backupMgr = BackupMgr_Factory.newBackupMgr(tasks, items);
        BackupFacade facade = BackupFacade_Factory.newBackupFacade(backupMgr, setting, items,
                StartAppRuntimeMonitor_Factory.newStartAppRuntimeMonitor(
                        ConnectivityMonitor_Factory.newConnectivityMonitor(network, wifi), battery),
                AutoBackupMgr_Factory.newAutoBackupMgr(setting, tasks, backupMgr, g.assetQueryMgr, g.assetEntryMgr, sync,
                        g.configStore, g.changeMgr), space);
        // A signed-in user, synced, on Wi-Fi with battery and space.
        AccountSignal.getInstance().set(true);
        for (cn.lorriren.appruntime.entity.Signal s : Arrays.asList(wifi, network, battery, space, sync)) {
            s.set(true);
        }
        return facade;
    }

    /** The cloud end of an upload: keeps the bytes it is sent and hands out media ids. */
    static final class Cloud implements BackupUploadRepository {
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        final AtomicLong mediaIds = new AtomicLong();
        final AtomicInteger uploads = new AtomicInteger();
        volatile CountDownLatch gate;

        @Override
        public Observable<UploadProgress> upload(String uploadId, long size, long offset, String file) {
            return Observable.fromCallable(() -> {
                if (!new File(file).exists()) {
                    throw new FileNotFoundException(file);
                }
                uploads.incrementAndGet();
                if (gate != null) {
                    gate.await(20, TimeUnit.SECONDS);
                }
                byte[] bytes = FileUtils.readBytesFromFile(new File(file));
                files.put(uploadId, bytes);
                UploadProgress progress = new UploadProgress();
                progress.offset = offset;
                progress.finishBytes = bytes.length;
                return progress;
            });
        }

        @Override
        public Single<UploadResult> completeUpload(String uploadId, AssetMeta meta) {
            return Single.fromCallable(() -> {
                UploadResult result = new UploadResult();
                result.mediaId = mediaIds.incrementAndGet();
                result.status = 0;
                result.asset = new Asset(uploadId, result.mediaId, 1, files.get(uploadId).length, 0, 0,
                        System.currentTimeMillis(), 0, 0, 1, meta.width, meta.height, 0, 0, "", 0, 0, 0, 0, 0, null);
                return result;
            });
        }

        @Override
        public Single<UploadProgress> getChunk(String uploadId, long size, String mime) {
            return Single.fromCallable(UploadProgress::new);
        }
    }

    /** The backup queue's store, in memory. */
    static final class MemBackups implements BackupTaskRepository {
        final Map<Long, BackupTask> tasks = new ConcurrentHashMap<>();
        final Map<String, BackupItem> items = new LinkedHashMap<>();
        final Map<String, Long> taskOfItem = new HashMap<>();
        final BehaviorProcessor<List<BackupItem>> itemsOb = BehaviorProcessor.createDefault(new ArrayList<>());

        private void changed() { itemsOb.onNext(new ArrayList<>(items.values())); }
        @Override public void saveTask(BackupTask t) { tasks.put(t.id, t); }
        @Override public synchronized Long getTaskForItem(String assetId) { return taskOfItem.get(assetId); }
        @Override public synchronized void saveRelation(long taskId, List<BackupItem> is) { for (BackupItem i : is) taskOfItem.put(i.assetId, taskId); }
        @Override public List<BackupTask> getTasks() { return new ArrayList<>(tasks.values()); }
        @Override public BackupTask getTask(long taskId) { return tasks.get(taskId); }
        @Override public synchronized void deleteTask(long taskId) { tasks.remove(taskId); taskOfItem.values().removeIf(t -> t == taskId); }
        @Override public void updateTask(BackupTask t) { tasks.put(t.id, t); }
        @Override public synchronized void updateState(int from, int to) {
            for (BackupItem i : items.values()) if (i.getState() == from) i.setState(to);
            changed();
        }
        @Override public synchronized void updateItems(List<BackupItem> is) { for (BackupItem i : is) items.put(i.assetId, i); changed(); }
        @Override public synchronized List<String> getTaskAsset(long taskId) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : taskOfItem.entrySet()) if (e.getValue() == taskId) out.add(e.getKey());
            return out;
        }
        @Override public synchronized List<String> selectNoTaskAssets() {
            List<String> out = new ArrayList<>();
            for (String id : items.keySet()) if (!taskOfItem.containsKey(id)) out.add(id);
            return out;
        }
        @Override public synchronized List<BackupItem> getTaskItems(long taskId) {
            List<BackupItem> out = new ArrayList<>();
            for (String id : getTaskAsset(taskId)) if (items.containsKey(id)) out.add(items.get(id));
            return out;
        }
        @Override public synchronized void saveItems(List<BackupItem> is) { for (BackupItem i : is) items.put(i.assetId, i); changed(); }
        @Override public synchronized void deleteItem(String id) { items.remove(id); taskOfItem.remove(id); changed(); }
        @Override public void deleteItem(List<String> ids) { for (String id : ids) deleteItem(id); }
        @Override public synchronized BackupItem getItem(String assetId) { return items.get(assetId); }
        @Override public synchronized List<BackupItem> getItems() { return new ArrayList<>(items.values()); }
        @Override public synchronized List<BackupItem> getItems(int state, int limit) {
            List<BackupItem> out = new ArrayList<>();
            for (BackupItem i : items.values()) if (i.getState() == state && out.size() < limit) out.add(i);
            return out;
        }
        @Override public synchronized void updateItem(BackupItem i) { items.put(i.assetId, i); changed(); }
        @Override public Flowable<List<BackupItem>> getItemsOb() { return itemsOb; }
        @Override public Flowable<List<BackupItem>> getItemsOb(int state) {
            return itemsOb.map(l -> {
                List<BackupItem> out = new ArrayList<>();
                for (BackupItem i : l) if (i.getState() == state) out.add(i);
                return out;
            });
        }
        @Override public synchronized int getItemsCount(int state) { return getItems(state, Integer.MAX_VALUE).size(); }
        @Override public synchronized void updateItemState(List<String> ids, int state) {
            for (String id : ids) if (items.containsKey(id)) items.get(id).setState(state);
            changed();
        }
    }
}
