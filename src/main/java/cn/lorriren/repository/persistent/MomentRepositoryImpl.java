/*
 * Translates between domain Moment objects and the DbMoment rows stored through the moment DAO of
 * AppDatabase. Writes copy each Moment's fields into a new DbMoment and hand the whole batch to
 * the DAO in a single call. Reads turn each DbMoment back into a MomentMeta plus a Moment, either
 * once or as an Observable that emits again when the table changes.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.moment.domain.entity.ComposeType;
import cn.lorriren.moment.domain.entity.Moment;
import cn.lorriren.moment.domain.entity.MomentMeta;
import cn.lorriren.moment.domain.repository.MomentRepository;
import cn.lorriren.utils.GsonAdapter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MomentRepositoryImpl implements MomentRepository {
    /**
     * Source of the moment DAO, which is fetched again through momentDao() on each call.
     */
    private AppDatabase db;

    @Inject
    public MomentRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public void insert(List<Moment> moments) {
        List<DbMoment> list = new ArrayList<>();

        // Each Moment is copied field by field; composeType is unwrapped from its ComposeType
        // holder into the plain list that DbMoment stores.
        for (Moment moment : moments) {
            DbMoment dbMoment = new DbMoment();
            dbMoment.assets = moment.getAssets();
            dbMoment.assetsPath = moment.getAssetsPath();
            dbMoment.id = moment.id;
            dbMoment.priority = moment.getPriority();
            dbMoment.assetOrderBy = moment.getAssetOrderBy();
            dbMoment.cover = moment.getCover();
            dbMoment.coverPath = moment.getCoverPath();
            dbMoment.title = moment.title;
            dbMoment.briefTitle = moment.getBriefTitle();
            dbMoment.type = moment.type;
            dbMoment.subTitle = moment.getSubTitle();
            dbMoment.updateTime = moment.updateTime;
            dbMoment.lastedContentTime = moment.lastedContentTime;
            dbMoment.createTime = moment.createTime;
            dbMoment.composeType = moment.getComposeType().get();
            dbMoment.country = moment.getCountry();
            dbMoment.province = moment.getProvince();
            dbMoment.city = moment.getCity();
            dbMoment.person = moment.getPerson();
            dbMoment.version = moment.getVersion();

            list.add(dbMoment);
        }

        // Converted to an array because insertAll takes varargs; one call means the whole list is
        // written in one transaction, and an empty list writes nothing.
        DbMoment[] momentArr = new DbMoment[list.size()];
        list.toArray(momentArr);

        db.momentDao().insertAll(momentArr);
    }

    @Override
    public Observable<List<Moment>> getAllOrderByPriority() {
        // Each list the DAO emits, first and then after every table change, is mapped to new
        // Moment objects and passed on as an Observable.
        return db.momentDao().getAllOrderByPriority().map(this::map).toObservable();
    }

    private List<Moment> map(List<DbMoment> dbMomentList) {
        List<Moment> moments = new ArrayList<>();
        for (DbMoment dbMoment : dbMomentList) {
            moments.add(mapToMoment(dbMoment));
        }
        return moments;
    }

    /**
     * Descriptive fields go into MomentMeta, while priority and the two timestamps go to the
     * Moment constructor; assets, cover, createTime and version are set afterwards.
     */
    private Moment mapToMoment(DbMoment dbMoment) {
        MomentMeta momentMeta = new MomentMeta();
        momentMeta.id = dbMoment.id;
        momentMeta.title = dbMoment.title;
        momentMeta.briefTitle = dbMoment.briefTitle;
        momentMeta.subTitle = dbMoment.subTitle;
        momentMeta.type = dbMoment.type;
        // Copies composeType into a new list so that the ComposeType does not share the list held
        // by the DbMoment.
        momentMeta.composeType = new ComposeType(new ArrayList<>(dbMoment.composeType));
        momentMeta.country = dbMoment.country;
        momentMeta.province = dbMoment.province;
        momentMeta.city = dbMoment.city;
        momentMeta.person = dbMoment.person;
        momentMeta.assetOrderBy = dbMoment.assetOrderBy;

        Moment moment = new Moment(momentMeta, dbMoment.priority, dbMoment.updateTime, dbMoment.lastedContentTime);
        moment.assets = dbMoment.assets;
        moment.assetsPath = dbMoment.assetsPath;
        moment.setCoverPath(dbMoment.coverPath);
        moment.setCover(dbMoment.cover);
        moment.priority = dbMoment.priority;
        moment.createTime = dbMoment.createTime;
        moment.version = dbMoment.version;
        return moment;
    }

    @Override
    public void delete(String momentId) {
        db.momentDao().delete(momentId);
    }

    @Override
    public void deleteAll() {
        db.momentDao().deleteAll();
    }


    @Override
    public String toJson(Object o) {
        return GsonAdapter.toJson(o, false);
    }

    @Override
    public Moment get(String id) {
        // Null from the DAO means no row has this id; it is passed on as null instead of being
        // mapped.
        DbMoment dbMoment = db.momentDao().get(id);
        if (dbMoment == null) {
            return null;
        }
        return mapToMoment(dbMoment);
    }

    @Override
    public Observable<Moment> getOb(String id) {
        // Mapping happens after conversion to Observable, producing one Moment for each emitted
        // row.
        return db.momentDao().getOb(id)
                .toObservable()
                .map(this::mapToMoment);

    }
}
