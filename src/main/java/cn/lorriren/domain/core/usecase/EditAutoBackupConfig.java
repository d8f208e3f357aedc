/*
 * Turns enable and disable requests for a folder path, an album tag or a people tag into a single
 * AutoBackupWhiteList entry and hands it to ConfigStore.updateAutoBackups. Each public method is
 * fire-and-forget: the work sits in a Single subscribed on the io scheduler, and the method
 * returns before the store is updated. Callers get no result and no completion signal.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AutoBackupWhiteList;
import cn.lorriren.domain.core.model.ConfigStore;
import cn.lorriren.utils.Lists;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class EditAutoBackupConfig {
    private final ConfigStore configStore;

    @Inject
    public EditAutoBackupConfig(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * enable a path to be backup
     * @param path
     */
    public void enable(String path) {
        Single.just(path)
                .doOnSuccess(p -> {
                    AutoBackupWhiteList pathV = buildByPath(p, true);
                    configStore.updateAutoBackups(Lists.newArrayList(pathV));
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * enable a album or people to be backup
     * @param albumTagId
     */
    public void enable(long albumTagId, int type) {
        // Single.just(0) only acts as a trigger. The emitted value is unused, and the lambda reads
        // albumTagId and type from the enclosing call.
        Single.just(0)
                .doOnSuccess(p -> {
                    // Only type 100 selects an album entry, and any other value builds a people
                    // entry. For example, enable(42, 7) writes an enabled people entry with id
                    // "42".
                    AutoBackupWhiteList tagIdV = type == 100 ?
                            buildByAlbum(albumTagId, true) : buildByPeople(albumTagId, true);
                    configStore.updateAutoBackups(Lists.newArrayList(tagIdV));
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * disable a path to be backup
     * @param path
     */
    public void disable(String path) {
        Single.just(path)
                .doOnSuccess(p -> {
                    AutoBackupWhiteList pathV = buildByPath(p, false);
                    configStore.updateAutoBackups(Lists.newArrayList(pathV));
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * disable a album or people to be backup
     * @param albumTagId
     */
    public void disable(long albumTagId, int type) {
        Single.just(0)
                .doOnSuccess(p -> {
                    // Same type rule as in enable: 100 gives a disabled album entry, and anything
                    // else gives a disabled people entry.
                    AutoBackupWhiteList tagIdV = type == 100 ?
                            buildByAlbum(albumTagId, false) : buildByPeople(albumTagId, false);
                    configStore.updateAutoBackups(Lists.newArrayList(tagIdV));
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private AutoBackupWhiteList buildByPath(String path, boolean enable) {
        // The path is lower-cased before it is stored, so "/DCIM/Camera" and "/dcim/camera"
        // produce the same entry text.
        return new AutoBackupWhiteList(path.toLowerCase(), enable, AutoBackupWhiteList.TYPE_PATH);
    }

    private AutoBackupWhiteList buildByAlbum(long tagId, boolean enable) {
        return new AutoBackupWhiteList(String.valueOf(tagId), enable, AutoBackupWhiteList.TYPE_ALBUM);
    }

    private AutoBackupWhiteList buildByPeople(long tagId, boolean enable) {
        return new AutoBackupWhiteList(String.valueOf(tagId), enable, AutoBackupWhiteList.TYPE_PEOPLE);
    }

}
