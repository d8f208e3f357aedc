/*
 * Adapts AlbumDao to the domain AlbumRepository, converting between Album and DbAlbum with
 * AlbumMapper on every call.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.repository.persistent.mappers.AlbumMapper;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class AlbumRepositoryImpl implements AlbumRepository {
    private AppDatabase db;

    @Inject
    public AlbumRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public Observable<List<Album>> getAll() {
        // Each list the DAO Flowable emits is mapped to domain albums; converting to Observable
        // drops Flowable backpressure.
        return db.albumDao().getAll().toObservable().map(AlbumMapper::map);
    }

    @Override
    public void insert(Album album) {
        db.albumDao().insert(AlbumMapper.map(album));
    }

    @Override
    public void insert(List<Album> albumList) {
        // The list becomes an exactly sized array so the whole batch goes to insertAll and shares
        // one transaction.
        DbAlbum[] dbAlbums = AlbumMapper.mapDb(albumList.toArray(new Album[albumList.size()]));
        db.albumDao().insertAll(dbAlbums);
    }

    @Override
    public void update(Album album) {
        db.albumDao().update(AlbumMapper.map(album));
    }

    @Override
    public void delete(Long id) {
        db.albumDao().delete(id);
    }

    @Override
    public Album get(long id) {
        DbAlbum dbAlbum = db.albumDao().get(id);
        // A missing row yields null without calling the mapper.
        return dbAlbum == null ? null : AlbumMapper.map(dbAlbum);
    }
}
