/*
 * Reads albums from AlbumRepository on the EpSchedulers io scheduler. It returns either the full
 * list with deleted albums filtered out or a single album by id.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GetAlbums {
    private AlbumRepository albumRepository;

    @Inject
    public GetAlbums(AlbumRepository albumRepository) {
        this.albumRepository = albumRepository;
    }

    public Observable<List<Album>> get() {
        return albumRepository.getAll().map(albumList -> {
            // The loop walks the original list while removing from the copy, so removals do not
            // disturb iteration. A list where every album is deleted yields an empty list.
            List<Album> ret = new ArrayList<>(albumList);
            for (Album album : albumList) {
                if (album.isDeleted()) {
                    ret.remove(album);
                }
            }
            return ret;
        }).subscribeOn(EpSchedulers.io());
    }

    public Observable<Album> get(long aid) {
        // The lookup sits inside map, so it runs on the io scheduler at subscription time rather
        // than on the caller's thread.
        return Observable.just(0).map(a -> albumRepository.get(aid)).subscribeOn(EpSchedulers.io());
    }
}
