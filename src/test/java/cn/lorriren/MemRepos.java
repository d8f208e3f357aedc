package cn.lorriren;

import cn.lorriren.cv.domain.people.entity.CvRecord;
import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.entity.FaceClusterRelation;
import cn.lorriren.cv.domain.people.repository.CvRecordRepository;
import cn.lorriren.cv.domain.people.repository.FaceClusterRelationRepository;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntryRelation;
import cn.lorriren.domain.core.entity.AssetExtraInfo;
import cn.lorriren.domain.core.entity.AutoBackupWhiteList;
import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.domain.core.entity.PhotoLibWhiteList;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.entity.TagAssetRelation;
import cn.lorriren.domain.core.repository.AssetEntryRelationRepository;
import cn.lorriren.domain.core.repository.AssetExtraRepository;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.core.repository.AutoBackupRepository;
import cn.lorriren.domain.core.repository.ConfigRepository;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.domain.people.entity.Cluster;
import cn.lorriren.domain.people.entity.PeopleMark;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.PeopleMarkRepository;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** In-memory stand-ins for the SDK's persistence layer (its Room repositories). */
final class MemRepos {
    private MemRepos() {
    }

    static class Assets implements AssetRepository {
        final Map<String, Asset> rows = new LinkedHashMap<>();
        final Map<String, Location> locations = new LinkedHashMap<>();

        @Override public synchronized List<Long> upsert(List<Asset> assets) {
            List<Long> ids = new ArrayList<>();
            for (Asset a : assets) { rows.put(a.getLocalId(), a); ids.add((long) rows.size()); }
            return ids;
        }
        @Override public List<Location> getLocationBatch(List<String> ids) {
            List<Location> out = new ArrayList<>();
            for (String id : ids) if (locations.containsKey(id)) out.add(locations.get(id));
            return out;
        }
        @Override public Location getLocation(String id) { return locations.get(id); }
        @Override public synchronized void update(Asset asset) { rows.put(asset.getLocalId(), asset); }
        @Override public synchronized void delete(Asset asset) { rows.remove(asset.getLocalId()); }
        @Override public String getAssetIdByCloudId(long cloudId) {
            for (Asset a : rows.values()) if (a.getCloudId() == cloudId) return a.getLocalId();
            return null;
        }
        @Override public long insertLocation(Location l) { locations.put(l.id, l); return locations.size(); }
        @Override public List<Long> insertLocations(List<Location> ls) {
            List<Long> ids = new ArrayList<>();
            for (Location l : ls) ids.add(insertLocation(l));
            return ids;
        }
        @Override public List<Location> getAllLocations() { return new ArrayList<>(locations.values()); }
        @Override public void updateBatch(List<Asset> assets) { for (Asset a : assets) update(a); }
        /** As the SDK calls it: page size first, then offset. */
        @Override public synchronized List<Asset> getAssetByPage(int pageSize, int offset) {
            List<Asset> all = new ArrayList<>(rows.values());
            return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + pageSize, all.size())));
        }
    }

    static class EntryRelations implements AssetEntryRelationRepository {
        final List<AssetEntryRelation> rows = new ArrayList<>();
        @Override public synchronized List<AssetEntryRelation> getAll() { return new ArrayList<>(rows); }
        @Override public synchronized void insert(AssetEntryRelation r) { rows.remove(r); rows.add(r); }
        @Override public void insert(List<AssetEntryRelation> rs) { for (AssetEntryRelation r : rs) insert(r); }
        @Override public synchronized void delete(AssetEntryRelation r) { rows.remove(r); }
        @Override public synchronized void deleteAll(List<String> ids) { rows.removeIf(r -> ids.contains(r.assetEntryId)); }
    }

    static class Extras implements AssetExtraRepository {
        final Map<String, AssetExtraInfo> rows = new LinkedHashMap<>();
        @Override public synchronized long upsert(AssetExtraInfo e) { rows.put(e.getAssetId(), e); return rows.size(); }
        @Override public List<Long> upsert(List<AssetExtraInfo> es) {
            List<Long> ids = new ArrayList<>();
            for (AssetExtraInfo e : es) ids.add(upsert(e));
            return ids;
        }
        @Override public synchronized List<AssetExtraInfo> getAll() { return new ArrayList<>(rows.values()); }
        @Override public synchronized AssetExtraInfo get(String id) { return rows.get(id); }
        @Override public synchronized List<AssetExtraInfo> getBatch(List<String> ids) {
            List<AssetExtraInfo> out = new ArrayList<>();
            for (String id : ids) if (rows.containsKey(id)) out.add(rows.get(id));
            return out;
        }
        @Override public int updateSimilarId(List<String> ids, int v) { return 0; }
        @Override public int resetAllSimilarId() { return 0; }
    }

    static class Tags implements TagRepository {
        final Map<Long, Tag> rows = new LinkedHashMap<>();
        final BehaviorSubject<Collection<Tag>> all = BehaviorSubject.createDefault(new ArrayList<>());
        private void changed() { all.onNext(new ArrayList<>(rows.values())); }
        @Override public synchronized void insertTag(Tag t) { rows.putIfAbsent(t.id, t); changed(); }
        @Override public synchronized void deleteTag(long id) { rows.remove(id); changed(); }
        @Override public synchronized void insertTags(List<Tag> ts) { for (Tag t : ts) rows.putIfAbsent(t.id, t); changed(); }
        @Override public synchronized void deleteAllTags() { rows.clear(); changed(); }
        @Override public synchronized List<Tag> getAllTags() { return new ArrayList<>(rows.values()); }
        @Override public Observable<Collection<Tag>> getAllTagsOb() { return all; }
        @Override public synchronized Tag getTag(long id) { return rows.get(id); }
        @Override public synchronized List<Tag> getTagsByType(int type) {
            List<Tag> out = new ArrayList<>();
            for (Tag t : rows.values()) if (t.type == type) out.add(t);
            return out;
        }
    }

    static class TagAssets implements TagAssetRelationRepository {
        final Set<TagAssetRelation> rows = new HashSet<>();
        @Override public synchronized void insertRelation(TagAssetRelation r) { rows.add(r); }
        @Override public synchronized List<Long> insertRelations(List<TagAssetRelation> rs) {
            List<Long> ids = new ArrayList<>();
            for (TagAssetRelation r : rs) { rows.add(r); ids.add((long) rows.size()); }
            return ids;
        }
        @Override public synchronized int deleteRelations(List<TagAssetRelation> rs) {
            int n = 0;
            for (TagAssetRelation r : rs) if (rows.remove(r)) n++;
            return n;
        }
        @Override public synchronized Set<Long> getTagByAsset(String assetId) {
            Set<Long> out = new HashSet<>();
            for (TagAssetRelation r : rows) if (r.assetId.equals(assetId)) out.add(r.tagId);
            return out;
        }
        @Override public synchronized Set<String> getAssetByTag(long tagId) {
            Set<String> out = new HashSet<>();
            for (TagAssetRelation r : rows) if (r.tagId == tagId) out.add(r.assetId);
            return out;
        }
        @Override public Observable<Integer> getAssetByTagOb(long tagId) { return Observable.just(getAssetByTag(tagId).size()); }
        @Override public synchronized void deleteRelation(TagAssetRelation r) { rows.remove(r); }
        @Override public synchronized void deleteAllRelation() { rows.clear(); }
        @Override public synchronized List<TagAssetRelation> getAll() { return new ArrayList<>(rows); }
        @Override public synchronized List<TagAssetRelation> getRelationByTagId(long tagId) {
            List<TagAssetRelation> out = new ArrayList<>();
            for (TagAssetRelation r : rows) if (r.tagId == tagId) out.add(r);
            return out;
        }
    }

    static class Configs implements ConfigRepository {
        @Override public List<PhotoLibWhiteList> getAll() { return new ArrayList<>(); }
        @Override public int count() { return 0; }
        @Override public void insert(List<PhotoLibWhiteList> whiteLists) { }
    }

    static class AutoBackups implements AutoBackupRepository {
        @Override public List<AutoBackupWhiteList> getAll() { return new ArrayList<>(); }
        @Override public int count() { return 0; }
        @Override public void insert(List<AutoBackupWhiteList> whiteLists) { }
    }

    static class Faces implements FaceRepository {
        final Map<Long, Face> rows = new LinkedHashMap<>();
        final BehaviorSubject<Integer> change = BehaviorSubject.createDefault(0);
        @Override public synchronized void insert(Face f) { rows.put(f.faceId, f); change.onNext(rows.size()); }
        @Override public synchronized void upsert(List<Face> fs) { for (Face f : fs) rows.put(f.faceId, f); change.onNext(rows.size()); }
        @Override public Observable<Integer> getFacesChange() { return change; }
        @Override public synchronized List<Face> getFaces(List<Long> ids) {
            List<Face> out = new ArrayList<>();
            for (Long id : ids) if (rows.containsKey(id)) out.add(rows.get(id));
            return out;
        }
        @Override public synchronized List<Face> getFaces() { return new ArrayList<>(rows.values()); }
        @Override public synchronized List<Face> getFaces(int limit) {
            List<Face> all = getFaces();
            return new ArrayList<>(all.subList(0, Math.min(limit, all.size())));
        }
        @Override public synchronized int getFacesCount() { return rows.size(); }
        @Override public synchronized Face getFace(long id) { return rows.get(id); }
        @Override public synchronized List<Face> getFaceByAsset(String assetId) {
            List<Face> out = new ArrayList<>();
            for (Face f : rows.values()) if (assetId.equals(f.assetId)) out.add(f);
            return out;
        }
        @Override public synchronized List<String> getAssetIdsbyFaceIds(List<Long> ids) {
            List<String> out = new ArrayList<>();
            for (Long id : ids) if (rows.containsKey(id)) out.add(rows.get(id).assetId);
            return out;
        }
    }

    static class FaceClusters implements FaceClusterRelationRepository {
        final Map<Long, Long> clusterOfFace = new LinkedHashMap<>();
        @Override public synchronized void upsert(List<FaceClusterRelation> rs) { for (FaceClusterRelation r : rs) clusterOfFace.put(r.faceId, r.clusterId); }
        @Override public synchronized List<Long> getFaceIdByClusterId(long clusterId) {
            List<Long> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : clusterOfFace.entrySet()) if (e.getValue() == clusterId) out.add(e.getKey());
            return out;
        }
        @Override public synchronized long getClusterIdByFaceId(long faceId) { Long c = clusterOfFace.get(faceId); return c == null ? -1 : c; }
        @Override public synchronized void deleteAll() { clusterOfFace.clear(); }
    }

    static class Clusters implements ClusterRepository {
        final Map<Long, Cluster> rows = new LinkedHashMap<>();
        @Override public synchronized List<Cluster> getAll() { return new ArrayList<>(rows.values()); }
        @Override public synchronized long insert(Cluster c) { rows.put(c.getId(), c); return c.getId(); }
        @Override public List<Long> insert(List<Cluster> cs) {
            List<Long> ids = new ArrayList<>();
            for (Cluster c : cs) ids.add(insert(c));
            return ids;
        }
        @Override public synchronized void delete(long id) { rows.remove(id); }
        @Override public synchronized int update(Cluster c) { return rows.put(c.getId(), c) == null ? 0 : 1; }
        @Override public synchronized Cluster getClusterById(long id) { return rows.get(id); }
        @Override public synchronized List<Long> findFacesByPeople(long peopleId) {
            Cluster c = rows.get(peopleId);
            return c == null ? new ArrayList<>() : new ArrayList<>(c.getFaceIds());
        }
        @Override public Observable<Integer> getAllOb() { return Observable.just(rows.size()); }
    }

    static class CvRecords implements CvRecordRepository {
        final Map<String, CvRecord> rows = new LinkedHashMap<>();
        @Override public synchronized void upsert(CvRecord r) { rows.put(r.assetId, r); }
        @Override public synchronized List<CvRecord> getBatch(List<String> ids) {
            List<CvRecord> out = new ArrayList<>();
            for (String id : ids) if (rows.containsKey(id)) out.add(rows.get(id));
            return out;
        }
    }

    static class PeopleMarks implements PeopleMarkRepository {
        final Map<Long, PeopleMark> rows = new LinkedHashMap<>();
        @Override public synchronized List<PeopleMark> getAll() { return new ArrayList<>(rows.values()); }
        @Override public synchronized void deleteAll() { rows.clear(); }
        @Override public synchronized void upsert(List<PeopleMark> ps) { for (PeopleMark p : ps) rows.put(p.getLocalId(), p); }
        @Override public synchronized PeopleMark getPeople(long id) { return rows.get(id); }
        @Override public synchronized void delete(Long id) { rows.remove(id); }
        @Override public synchronized long insert(PeopleMark p) { rows.put(p.getLocalId(), p); return p.getLocalId(); }
        @Override public synchronized int update(PeopleMark p) { return rows.put(p.getLocalId(), p) == null ? 0 : 1; }
        @Override public Observable<List<Long>> getAllPeopleIds() { return Observable.just(new ArrayList<>(rows.keySet())); }
        @Override public Observable<Integer> getAllOb() { return Observable.just(rows.size()); }
    }
}
