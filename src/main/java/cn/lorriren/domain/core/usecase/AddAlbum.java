/*
 * Creates an album as a cold Observable that, once subscribed, runs on the EpSchedulers io
 * scheduler and does three steps in order: store the Album, store the Tag built from it by
 * Album.fromAlbum in the TagStore, and record a Change.AlbumCreate in ChangeMgr. If any step
 * throws, the stream ends with that error and later steps are skipped; nothing here undoes steps
 * already done. On success the same Album object is emitted once.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.Change;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import javax.inject.Inject;

public class AddAlbum {
    private static final String TAG = "AddAlbum";
    private final TagStore tagRepository;
    private final AlbumRepository albumRepository;
    private final ChangeMgr changeMgr;

    @Inject
    public AddAlbum(TagStore tagStore, AlbumRepository albumRepository, ChangeMgr changeMgr) {
        this.tagRepository = tagStore;
        this.albumRepository = albumRepository;
        this.changeMgr = changeMgr;
    }

    /**
     * Each subscription repeats all three steps, so subscribing twice inserts twice.
     */
    public Observable<Album> add(Album album) {
        return Observable.just(true)
                .doOnNext(x -> insertAlbum(album))
                .doOnNext(x -> insetTag(album))
                .doOnNext(x -> saveChanges(album))
                .map(x -> album)
                .subscribeOn(EpSchedulers.io());
    }

    /**
     * A false from ChangeMgr.add becomes an exception, so add() ends in onError instead of
     * emitting.
     */
    private void saveChanges(Album album) throws Exception {
        Change.AlbumCreate change = new Change.AlbumCreate(album.getId(), album.getId());
        if (!changeMgr.add(change)) {
            throw new Exception("Save change failed");
        }
    }

    private void insertAlbum(Album album) {
        LogUtils.d(TAG, "adding Album: " + album.getName() + "|id:" + album.getId());
        albumRepository.insert(album);
    }

    private void insetTag(Album album) {
        Tag tag = Album.fromAlbum(album);
        tagRepository.insertTag(tag);
    }
}
