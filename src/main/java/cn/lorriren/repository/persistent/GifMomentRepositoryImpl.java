/*
 * Implements the gif-moment domain repository on top of GifMomentDao. It fetches the DAO once from
 * the injected AppDatabase. Reads map DbGifMoment rows to GifMoment objects, and writes map
 * GifMoment objects to rows, field for field. getAll turns the DAO's Flowable into an Observable
 * that emits a fresh mapped list, newest content time first, each time the table changes.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.gifmoment.domain.entity.GifMoment;
import cn.lorriren.gifmoment.domain.repository.GifMomentRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class GifMomentRepositoryImpl implements GifMomentRepository {
    /**
     * Obtained from the database once in the constructor and reused by every method.
     */
    private final GifMomentDao dao;

    @Inject
    public GifMomentRepositoryImpl(AppDatabase database) {
        dao = database.gifMomentDao();
    }

    @NotNull
    @Override
    public Observable<List<GifMoment>> getAll() {
        // The mapping runs on each emitted list, so every table change yields a new list of domain
        // moments in the DAO's descending contentTime order.
        return dao.getAllOrderByContentTime().map(dbGifMoments -> mapToMoment(dbGifMoments)).toObservable();
    }

    private List<GifMoment> mapToMoment(List<DbGifMoment> dbGifMoments) {
        List<GifMoment> ret = new ArrayList<>();
        for (DbGifMoment momentDb : dbGifMoments) {
            ret.add(mapToMoment(momentDb));
        }
        return ret;
    }

    private GifMoment mapToMoment(DbGifMoment moment) {
        // Arguments follow GifMoment's constructor order: assets, contentTime, width, height, id,
        // hasCover, type. This differs from the column order of the row.
        return new GifMoment(
                moment.assets,
                moment.contentTime,
                moment.width,
                moment.height,
                moment.id,
                moment.hasCover,
                moment.type);
    }

    @Override
    public void insert(@NotNull List<GifMoment> moments) {
        // The list is converted first and then written in one DAO call, which skips rows whose key
        // already exists.
        dao.insertAll(mapToDb(moments));
    }

    private List<DbGifMoment> mapToDb(List<GifMoment> moments) {
        List<DbGifMoment> ret = new ArrayList<>();
        for (GifMoment moment : moments) {
            ret.add(mapToDb(moment));
        }
        return ret;
    }

    private DbGifMoment mapToDb(GifMoment moment) {
        DbGifMoment ret = new DbGifMoment();
        ret.assets = moment.getAssets();
        ret.id = moment.getId();
        ret.type = moment.getType();
        ret.width = moment.getWidth();
        ret.height = moment.getHeight();
        ret.contentTime = moment.getContentTime();
        ret.hasCover = moment.getHasCover();
        return ret;
    }

    @Override
    public void removeAll() {
        // Deletes every stored moment in a single statement.
        dao.deleteAll();
    }

    @Override
    public GifMoment getById(String id) {
        DbGifMoment moment = dao.get(id);
        // A null row from the DAO is passed through as null rather than mapped.
        return moment == null ? null : mapToMoment(moment);
    }

    @Override
    public void update(@NotNull GifMoment gifMoment) {
        // The whole row is rewritten, matched by id. A moment whose id is not stored changes
        // nothing.
        dao.update(mapToDb(gifMoment));
    }
}
