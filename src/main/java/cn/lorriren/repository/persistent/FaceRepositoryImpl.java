/*
 * Connects the people-domain face repository to the app database. Each method calls a DAO on the
 * injected AppDatabase and converts rows between the domain Face type and the DbFace row type
 * through the nested FaceMapper. Writes map domain faces to rows. Reads map rows back, turning a
 * null row list into an empty list and a null single row into null. getFacesChange passes the
 * DAO's reactive stream on as an Observable, and getFace is the only read that runs an
 * async-thread precondition first.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.entity.FaceFeature;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.Preconditions;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FaceRepositoryImpl implements FaceRepository {
    private AppDatabase db;

    @Inject
    public FaceRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    /**
     * Stateless two-way converter used by every repository method. Writes use mapToDb and
     * map(Face); reads use map(List) and map(DbFace).
     */
    static class FaceMapper {
        static List<DbFace> mapToDb(List<Face> data) {
            List<DbFace> ret = new ArrayList<>();
            for (Face f : data) {
                ret.add(map(f));
            }
            return ret;
        }

        static DbFace map(Face f) {
            DbFace ret = new DbFace();
            // The feature is rebuilt from its raw data with DbFaceFeature.create rather than
            // stored as the domain object, so a Face whose faceFeature is null fails here with a
            // NullPointerException.
            ret.faceFeature = DbFaceFeature.create(f.faceFeature.getData());
            ret.assetId = f.assetId;
            ret.region = f.region;
            ret.faceId = f.faceId;
            ret.videoFrame = f.videoFrame;
            ret.yaw = f.yaw;
            ret.pitch = f.pitch;
            ret.roll = f.roll;
            ret.attrInfo = f.attrInfo;
            return ret;
        }

        static List<Face> map(List<DbFace> data) {
            // A null result from the DAO becomes an empty list, so callers can iterate without a
            // null check.
            if (data == null) {
                return new ArrayList<>();
            }
            List<Face> ret = new ArrayList<>();
            for (DbFace d : data) {
                ret.add(map(d));
            }
            return ret;
        }

        static Face map(DbFace d) {
            // A missing single row maps to null instead of a Face, so getFace can return null.
            if (d == null) {
                return null;
            }
            return Face.fromDb(d.faceId,
                d.assetId,
                FaceFeature.create(d.faceFeature.data),
                d.region,
                d.videoFrame,
                d.yaw,
                d.pitch,
                d.roll,
                d.attrInfo);
        }
    }

    @Override
    public void insert(Face face) {
        // Wraps the single face in a one-row insertAll call.
        db.faceDao().insertAll(FaceMapper.map(face));
    }

    @Override
    public void upsert(List<Face> faces) {
        // A null list fails inside mapToDb before the DAO is called. An empty list reaches the DAO
        // as an empty row list.
        db.faceDao().insert(FaceMapper.mapToDb(faces));

    }

    @Override
    public List<Face> getFaces() {
        return FaceMapper.map(db.faceDao().getAll());
    }

    @Override
    public List<Face> getFaces(int faceId) {
        return FaceMapper.map(db.faceDao().get(faceId));
    }

    @Override
    public List<Face> getFaces(List<Long> faceIds) {
        // The boxed id list is turned into an array with ListUtils before the query. The returned
        // rows then go through the same list mapping as the other reads.
        return FaceMapper.map(db.faceDao().getFaces(ListUtils.longListToArray(faceIds)));
    }

    @Override
    public List<String> getAssetIdsbyFaceIds(List<Long> faceIds) {
        return db.faceDao().getAssetIdsbyFaceIds(faceIds);
    }

    @Override
    public List<Face> getFaceByAsset(String assetId) {
        return FaceMapper.map(db.faceDao().getFacesByAssetId(assetId));
    }

    @Override
    public Observable<Integer> getFacesChange() {
        // Exposes the DAO's change stream as an Observable of integers, so callers can react when
        // face rows change without mapping any rows.
        return db.faceDao().getAllOb().toObservable();
    }

    @Override
    public Face getFace(long id) {
        // This check runs before the DAO is touched, so a call on the wrong thread never reaches
        // the database.
        Preconditions.checkOnAsyncThread();
        return FaceMapper.map(db.faceDao().getFace(id));
    }

    @Override
    public int getFacesCount() {
        return db.faceDao().count();
    }
}
