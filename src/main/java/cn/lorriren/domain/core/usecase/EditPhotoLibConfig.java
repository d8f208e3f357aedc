/*
 * Records whether a folder path or a tag should be shown in or hidden from the photo library. It
 * builds one PhotoLibWhiteList entry and passes it to ConfigStore.updatePhotoLibWhiteList. show
 * writes the entry with enable set to true and hide with false. Each call runs the update on the
 * io scheduler through a Single and returns at once without a result.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.PhotoLibWhiteList;
import cn.lorriren.domain.core.model.ConfigStore;
import cn.lorriren.utils.Lists;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class EditPhotoLibConfig {

    private final ConfigStore configStore;

    @Inject
    public EditPhotoLibConfig(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * show a path to photo library
     * @param path
     */
    public void show(String path) {
        // The Single carries the path into the lambda and only serves to move the store write off
        // the calling thread.
        Single.just(path)
                .doOnSuccess(p -> {
                    PhotoLibWhiteList pathV = buildByPath(p, true);
                    configStore.updatePhotoLibWhiteList(Lists.newArrayList(pathV));
                })
                 .subscribeOn(Schedulers.io())
                 .subscribe();
    }

    /**
     * show a album to photo library
     * @param tagId
     */
    public void show(long tagId) {
        // The long tag id passes through the Single boxed and is turned into its decimal string by
        // buildByTag, so tag 15 is stored as "15".
        Single.just(tagId)
                .doOnSuccess(p -> {
                    PhotoLibWhiteList pathV = buildByTag(p, true);
                    configStore.updatePhotoLibWhiteList(Lists.newArrayList(pathV));
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * hide a path in photo library
     * @param path
     */
    public void hide(String path) {
        Single.just(path)
                .doOnSuccess(p -> {
                    PhotoLibWhiteList pathV = buildByPath(p, false);
                    configStore.updatePhotoLibWhiteList(Lists.newArrayList(pathV));
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * hide a album in photo library
     * @param tagId
     */
    public void hide(long tagId) {
        Single.just(tagId)
                .doOnSuccess(p -> {
                    PhotoLibWhiteList pathV = buildByTag(p, false);
                    configStore.updatePhotoLibWhiteList(Lists.newArrayList(pathV));
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    // type 0: path entry
    private PhotoLibWhiteList buildByPath(String path, boolean enable) {
        // Unlike the auto-backup path entries, the path is stored with its case unchanged.
        return new PhotoLibWhiteList(path,
                0, enable);
    }

    // type 2: tag entry
    private PhotoLibWhiteList buildByTag(long tagId, boolean enable) {
        return new PhotoLibWhiteList(String.valueOf(tagId),
                2, enable);
    }
}
