/*
 * Serves whitelist entries to the domain layer by converting between PhotoLibWhiteList and the
 * DbPhotoLibWhiteList rows that ConfigDao stores. Each method fetches the DAO from the database
 * and routes values through Mapper, which copies fields one to one in both directions and keeps
 * list order.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.domain.core.entity.PhotoLibWhiteList;
import cn.lorriren.domain.core.repository.ConfigRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConfigRepositoryImpl implements ConfigRepository {

    private final AppDatabase db;

    @Inject
    public ConfigRepositoryImpl(final AppDatabase db) {
        this.db = db;
    }

    @Override
    public void insert(final List<PhotoLibWhiteList> whiteLists) {
        // The whole list is converted first and then passed to one DAO insert, so it is stored
        // within that insert's single transaction.
        db.configDao().insert(Mapper.mapToDb(whiteLists));
    }

    @Override
    public List<PhotoLibWhiteList> getAll() {
        return Mapper.mapAll(db.configDao().getAll());
    }

    @Override
    public int count() {
        return db.configDao().count();
    }

    /**
     * Holds stateless static conversions; each list conversion is presized to its input and keeps
     * element order.
     */
    static class Mapper {
        /**
         * key, type and showInLib are copied.
         */
        static DbPhotoLibWhiteList map(final PhotoLibWhiteList l) {
            DbPhotoLibWhiteList ll = new DbPhotoLibWhiteList();
            ll.key = l.getKey();
            ll.type = l.getType();
            ll.showInLib = l.isShowInLib();
            return ll;
        }

        static PhotoLibWhiteList map(final DbPhotoLibWhiteList db) {
            // The constructor arguments are key, type and showInLib, matching the fields the other
            // map copies.
            return new PhotoLibWhiteList(db.key, db.type, db.showInLib);
        }

        /**
         * An empty input gives an empty list; a null list fails on size().
         */
        static List<PhotoLibWhiteList> mapAll(final List<DbPhotoLibWhiteList> dbl) {
            List<PhotoLibWhiteList> ll = new ArrayList<>(dbl.size());
            for (DbPhotoLibWhiteList db : dbl) {
                ll.add(map(db));
            }
            return ll;
        }

        static List<DbPhotoLibWhiteList> mapToDb(final List<PhotoLibWhiteList> ll) {
            List<DbPhotoLibWhiteList> dbl = new ArrayList<>(ll.size());
            for (PhotoLibWhiteList l : ll) {
                dbl.add(map(l));
            }
            return dbl;
        }
    }
}
