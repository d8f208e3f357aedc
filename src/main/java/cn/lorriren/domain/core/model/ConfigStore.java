/*
 * Caches two folder-path whitelists, one for paths shown in the photo library and one for
 * auto-backup, in concurrent maps. Each whitelist has a BehaviorSubject that emits the map's size
 * after every update. The constructor starts two IO-scheduler jobs. initConfigs seeds both
 * repositories from a path.json description, but only when both tables are empty. cacheConfigs
 * loads every stored row into the maps. The public update methods write to their repository first
 * and then refresh the map and notify. Lookups lowercase their argument, matching the lowercase
 * paths built during seeding.
 */
package cn.lorriren.domain.core.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.AutoBackupWhiteList;
import cn.lorriren.domain.core.entity.PathInfo;
import cn.lorriren.domain.core.entity.PhotoLibWhiteList;
import cn.lorriren.domain.core.repository.AutoBackupRepository;
import cn.lorriren.domain.core.repository.ConfigRepository;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.GsonAdapter;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.PathUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConfigStore {
    private static final String TAG = "ConfigStore";
    private static final String PATH_INFO_FILE = "path.json";
    /**
     * A root equal to this is replaced by the primary external storage path, with a trailing
     * slash, but only when that storage is emulated.
     */
    private static final String PATH_SDCARD_PLACEHOLDER = "$SDCARD$";
    /**
     * A root equal to this expands to every external SD card path that PathUtils reports, each
     * given a trailing slash.
     */
    private static final String PATH_EXT_SDCARD_PLACEHOLDER = "/storage/$EXT_SDCARD$/";
    private static final boolean ENABLE_CACHE = true;
    private Map<String, PhotoLibWhiteList> showInLibConfig = new ConcurrentHashMap<>();
    /**
     * Subscribers get 0 before anything loads; the values are entry counts, not the entries.
     */
    private Subject<Integer> showInLibConfigSub = BehaviorSubject.createDefault(0);
    private Map<String, AutoBackupWhiteList> autoBackupConfig = new ConcurrentHashMap<>();
    private Subject<Integer> autoBackupConfigSub = BehaviorSubject.createDefault(0);
    private final ConfigRepository configRepository;
    private final AutoBackupRepository autoBackupRepository;
    /**
     * Written from the IO thread in onComplete and read on the caller's thread in cacheConfigs,
     * hence volatile.
     */
    private volatile boolean cacheInited = false;
    private final Context context;

    @Inject
    public ConfigStore(ConfigRepository configRepository, AutoBackupRepository autoBackupRepository) {
        this.configRepository = configRepository;
        this.autoBackupRepository = autoBackupRepository;
        context = CtxUtil.appContext();
        // Both calls return at once and their work runs on the IO scheduler, so the maps can still
        // be empty when the constructor finishes.
        initConfigs();
        cacheConfigs();
    }

    private void initConfigs() {
        // The filter lets seeding run only when both tables are empty; if either has rows, nothing
        // reaches doOnSuccess and nothing is inserted.
        Single.just(0)
                .filter(it -> {
                    int photoLibCnt = configRepository.count();
                    int autoBackupCnt = autoBackupRepository.count();
                    return photoLibCnt == 0 && autoBackupCnt == 0;
                }).doOnSuccess(it -> initPhotoLibWhiteListConfig())
                .subscribeOn(EpSchedulers.io())
                .doOnError(err -> LogUtils.e(TAG, "onErr:" + err))
                .subscribe();
    }

    /**
     * Builds one entry per pair of sub path and root; for example, 2 roots and 3 sub paths give 6
     * photo-library entries and 6 auto-backup entries.
     */
    private void initPhotoLibWhiteListConfig() {
        long t = System.currentTimeMillis();
        List<PhotoLibWhiteList> showInLibConfigs = new ArrayList<>();
        List<AutoBackupWhiteList> autoBackups = new ArrayList<>();
        PathInfo pathInfo = readPathInfo(PATH_INFO_FILE);
        // The set drops duplicate roots, for example an explicit root string that matches the
        // expanded storage path.
        Set<String> roots = new HashSet<>(16);
        if (pathInfo != null) {
            for (String root : pathInfo.root_paths) {
                if (root.equals(PATH_SDCARD_PLACEHOLDER)) {
                    String sdcard = getSdcardPath();
                    if (!TextUtils.isEmpty(sdcard)) {
                        roots.add(sdcard);
                    }
                } else if (root.equals(PATH_EXT_SDCARD_PLACEHOLDER)) {
                    List<String> paths = PathUtils.getExtSDCardPath(context);
                    for (String path: paths) {
                        if (!path.endsWith("/")) {
                            path += "/";
                        }
                        roots.add(path);
                    }
                } else if (FileUtils.isDirectory(root)) {
                    roots.add(root);
                }
            }

            if (pathInfo.paths != null) {
                for (PathInfo.SubPath subPath : pathInfo.paths) {
                    for (String root : roots) {
                        // Root and sub path are joined without adding a separator, which is why
                        // the roots above are given trailing slashes; "/storage/emulated/0/" plus
                        // "DCIM" becomes "/storage/emulated/0/dcim".
                        String path = (root + subPath.path).toLowerCase();
                        PhotoLibWhiteList showInLibConfig = new PhotoLibWhiteList(path, 0, subPath.default_import);
                        AutoBackupWhiteList autoBackupConfig = new AutoBackupWhiteList(path, subPath.default_import, AutoBackupWhiteList.TYPE_PATH);
                        showInLibConfigs.add(showInLibConfig);
                        autoBackups.add(autoBackupConfig);
                    }
                }
            }
        }
        LogUtils.d(TAG, "initPhotoLibWhiteListConfig  cost : " + (System.currentTimeMillis() - t) + " ms");
        // When path.json could not be read, both lists are empty; the inserts still run and the
        // subjects still emit.
        insertPhotoLibWhiteList(showInLibConfigs);
        insertAutoBackups(autoBackups);
        LogUtils.d(TAG, "insertWhiteList  cost : " + (System.currentTimeMillis() - t) + " ms");
    }

    private String getSdcardPath() {
        if (Environment.isExternalStorageEmulated()) {
            String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (!sdcardDir.endsWith("/")) {
                sdcardDir += "/";
            }
            return sdcardDir;
        }
        // A null return is skipped by the TextUtils.isEmpty check in the caller.
        return null;
    }

    @Nullable
    private PathInfo readPathInfo(String filePath) {
        Context ctx = CtxUtil.appContext();
        String json = "";
        File file = new File(ctx.getCacheDir(), filePath);
        if (file.exists()) {
            try {
                json = FileUtils.read(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                json = FileUtils.read(ctx.getAssets().open(filePath));
            } catch (IOException e) {
            }
        }
        PathInfo configs = null;
        try {
            configs = GsonAdapter.fromJson(json, PathInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (configs == null) {
            LogUtils.e(TAG, "path info is invalid");
            return null;
        }
        return configs;

    }

    private void insertPhotoLibWhiteList(List<PhotoLibWhiteList> whiteList) {
        configRepository.insert(whiteList);
        updateShowInLibConfig(whiteList);
    }

    private void insertAutoBackups(List<AutoBackupWhiteList> autoBackups) {
        autoBackupRepository.insert(autoBackups);
        updateAutoBackupConfig(autoBackups);
    }

    /**
     * Same sequence as the private insert: the repository write happens first, then the map update
     * and the count emission.
     */
    public void updatePhotoLibWhiteList(List<PhotoLibWhiteList> whiteList) {
        configRepository.insert(whiteList);
        updateShowInLibConfig(whiteList);
    }

    public void updateAutoBackups(List<AutoBackupWhiteList> whiteList) {
        autoBackupRepository.insert(whiteList);
        updateAutoBackupConfig(whiteList);
    }

    /**
     * Runs at most once successfully, because cacheInited is set only when the load completes; the
     * photo-library map is cleared before the asynchronous load refills it.
     */
    private synchronized void cacheConfigs() {
        if (cacheInited) {
            return;
        }

        showInLibConfig.clear();
        // The single value is just a trigger, so the repository reads in onNext run on the IO
        // scheduler.
        Observable.just(0)
                .subscribeOn(EpSchedulers.io())
                .doOnError(err -> LogUtils.e(TAG, "onErr:" + err))
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer it) {
                        List<PhotoLibWhiteList> showInLibConfigs = configRepository.getAll();
                        List<AutoBackupWhiteList> autoBackups = autoBackupRepository.getAll();
                        updateShowInLibConfig(showInLibConfigs);
                        updateAutoBackupConfig(autoBackups);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(TAG, throwable);
                    }

                    @Override
                    public void onComplete() {
                        ConfigStore.this.cacheInited = true;
                    }
                });
    }

    private void updateAutoBackupConfig(List<AutoBackupWhiteList> configs) {
        LogUtils.d(TAG, "updateAutoBackupConfig:" + configs.size() + this);
        for (AutoBackupWhiteList config : configs) {
            autoBackupConfig.put(config.getKey(), config);
        }
        notifyAutoBackups();
    }

    private void notifyAutoBackups() {
        // Emits only the count; subscribers read the entries themselves through getAutoBackup or
        // getAutoBackups.
        autoBackupConfigSub.onNext(autoBackupConfig.values().size());
    }

    private void updateShowInLibConfig(List<PhotoLibWhiteList> configs) {
        LogUtils.v(TAG, "updateShowInLibConfig:" + configs.size());
        for (PhotoLibWhiteList config : configs) {
            showInLibConfig.put(config.getKey(), config);
        }
        notifyConfigs();
    }

    private void notifyConfigs() {
        showInLibConfigSub.onNext(showInLibConfig.values().size());
    }

    public Observable<Integer> getAutoBackupConfigChange() {
        return autoBackupConfigSub;
    }

    @Nullable
    public PhotoLibWhiteList getShowInLib(String pathOrUri) {
        // The argument is lowercased to match the lowercase keys, so the lookup ignores case.
        return showInLibConfig.get(pathOrUri.toLowerCase());
    }

    @Nullable
    public AutoBackupWhiteList getAutoBackup(String pathOrUri) {
        return autoBackupConfig.get(pathOrUri.toLowerCase());
    }

    Collection<AutoBackupWhiteList> getAutoBackups() {
        // Returns the map's live values view, so later puts show up in a collection that was
        // obtained earlier.
        return autoBackupConfig.values();
    }

    Collection<PhotoLibWhiteList> getShowInLibs() {
        return showInLibConfig.values();
    }
}
