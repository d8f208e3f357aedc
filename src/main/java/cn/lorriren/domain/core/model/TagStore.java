/*
 * Caches tags and tag-to-asset relations in memory in front of the two repositories it also
 * implements. Writes go to the backing repository first, then update the concurrent maps, then
 * publish through BehaviorSubjects, and most reads are served from the maps. Construction seeds
 * the category tags and loads all tags and relations on EpSchedulers.io(), so the maps start empty
 * and fill in later. Until the relation load completes, getAssetByTag asks the repository instead.
 * The published map and tag collection are live views, not copies.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.entity.TagAssetRelation;
import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagStore implements TagAssetRelationRepository, TagRepository {
    private final TagAssetRelationRepository tagAssetRelationRepository;
    private final TagRepository tagRepository;
    private Map<Long, Tag> tagMap = new ConcurrentHashMap<>();
    /**
     * Emits tagMap.values(), a live view, so a held value shows later inserts and deletes.
     */
    private Subject<Collection<Tag>> tagsSub = BehaviorSubject.create();

    /**
     * Maps a tag id to the ids of assets carrying it. Each set is concurrent, so background loads
     * can add to it while readers iterate.
     */
    private Map<Long, Set<String>> tagAssetMap = new ConcurrentHashMap<>();
    private Subject<Map<Long, Set<String>>> tagAssetMapSub = BehaviorSubject.create();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set only when the background relation load completes; if that load errors, it stays false.
     */
    private boolean cacheLoaded = false;
    private static final boolean ENABLE_CACHE = true;

    /**
     * Sends Tag.categories through insertTags, so they reach both the repository and the cache;
     * errors are only printed.
     */
    private void initTags() {
        Observable.just(0)
            .doOnNext((i) -> {
                List<Tag> tags = new ArrayList<>();
                tags.addAll(Tag.categories);
                insertTags(tags);
            })
            .subscribeOn(EpSchedulers.io())
            .subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Integer integer) {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
    }

    private static final String TAG = "TagStore";

    @Inject
    public TagStore(TagAssetRelationRepository tagAssetRelationRepository, TagRepository tagRepository) {
        this.tagAssetRelationRepository = tagAssetRelationRepository;
        this.tagRepository = tagRepository;

        // The empty map is published before the loads start, so getAssetByTagOb subscribers get 0
        // at once.
        initTags();
        notifyAssetTagMap();
        if (ENABLE_CACHE) {
            cacheTags();
            cacheRelations();
        }
    }

    public void setEnable(boolean enable) {
        if (!enable) {
            compositeDisposable.dispose();
        }
    }

    private void cacheTags() {
        Observable.just(0)
            .doOnNext((i) -> updateCacheTags(tagRepository.getAllTags()))
            .subscribeOn(EpSchedulers.io())
            .subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    LogUtils.d(TAG, "cacheTags.onSubscribe");
                }

                @Override
                public void onNext(Object integer) {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.e(TAG, "cacheTags" + ".onError:" + e.toString());
                }

                @Override
                public void onComplete() {
                    LogUtils.d(TAG, "cacheTags.onComplete");
                }
            });
    }

    /**
     * Adds or overwrites by id and never removes, then publishes once for the whole batch.
     */
    private void updateCacheTags(List<Tag> tags) {
        LogUtils.d(TAG, "updateCacheTags:" + tags.size() + this);
        for (Tag tag : tags) {
            tagMap.put(tag.id, tag);
        }
        notifyTags();
    }

    private void notifyTags() {
        tagsSub.onNext(tagMap.values());
    }

    private void cacheRelations() {
        Observable.just(0)
            .doOnNext((i) -> updateCacheRelations(tagAssetRelationRepository.getAll()))
            .subscribeOn(EpSchedulers.io())
            .subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                    LogUtils.d(TAG, "cacheRelations.onSubscribe");
                }

                @Override
                public void onNext(Object integer) {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.e(TAG, "cacheRelations.onError:" + e.toString());
                }

                @Override
                public void onComplete() {
                    LogUtils.d(TAG, "cacheRelations.onComplete");
                    cacheLoaded = true;
                }
            });
    }

    /**
     * Publishes once at the end; duplicates collapse because each tag's assets form a set.
     */
    private void updateCacheRelations(List<TagAssetRelation> relations) {
        LogUtils.d(TAG, "updateCacheRelations:" + relations.size() + " " + this);
        for (TagAssetRelation relation : relations) {
            addInTagAssetMap(relation);
        }
        notifyAssetTagMap();
    }

    /**
     * Creates the tag's set on first use; for example, relations (3,"a") then (3,"b") give {3:
     * {"a","b"}}.
     */
    private void addInTagAssetMap(TagAssetRelation relation) {
        Set<String> strings = tagAssetMap.get(relation.tagId);
        if (strings == null) {
            strings = Collections.newSetFromMap(new ConcurrentHashMap<>());
            tagAssetMap.put(relation.tagId, strings);
        }
        strings.add(relation.assetId);
    }

    @Override
    public List<TagAssetRelation> getAll() {
        return null;
    }

    @Override
    public void insertRelation(TagAssetRelation relation) {
        tagAssetRelationRepository.insertRelation(relation);
        addInTagAssetMap(relation);
        notifyAssetTagMap();
    }

    @Override
    public List<Long> insertRelations(List<TagAssetRelation> relations) {
        List<Long> longs = tagAssetRelationRepository.insertRelations(relations);
        if (ENABLE_CACHE) {
            updateCacheRelations(relations);
        }
        return longs;
    }

    /**
     * Turns each published map into the asset count for tagId, or 0 when the tag has no set. For
     * example, {5: {"x","y"}} gives 2 for tag 5 and 0 for tag 7.
     */
    @Override
    public Observable<Integer> getAssetByTagOb(long tagId) {
        return tagAssetMapSub.map(m -> {
            Set<String> strings = m.get(tagId);
            return strings == null ? 0 : strings.size();
        });
    }

    /**
     * After loading, returns the cached set itself, so a caller's changes alter the cache. An
     * unknown tag gets a new empty set.
     */
    @Override
    public Set<String> getAssetByTag(long tagId) {
        if (!cacheLoaded) {
            LogUtils.e(TAG, "getAssetByTag when cacheLoaded=false");
            return tagAssetRelationRepository.getAssetByTag(tagId);
        }
        Set<String> strings = tagAssetMap.get(tagId);
        return strings == null ? new HashSet<>() : strings;
    }

    /**
     * Checks only tags present in tagMap. For example, with relations {1: {"a"}, 2: {"a"}} and
     * only tag 1 cached, asset "a" yields {1}.
     */
    @Override
    public Set<Long> getTagByAsset(String assetId) {
        Set<Long> ret = new HashSet<>();
        for (Map.Entry<Long, Tag> entry : tagMap.entrySet()) {
            Set<String> assets = tagAssetMap.get(entry.getKey());
            if (assets != null && assets.contains(assetId)) {
                ret.add(entry.getKey());
            }
        }
        return ret;
    }

    @Override
    public void deleteRelation(TagAssetRelation relation) {
        tagAssetRelationRepository.deleteRelation(relation);
        deleteRelationInCache(relation);
        notifyAssetTagMap();
    }

    /**
     * An unknown tag is a no-op, and an emptied set stays in the map.
     */
    private void deleteRelationInCache(TagAssetRelation relation) {
        Set<String> strings = tagAssetMap.get(relation.tagId);
        if (strings != null) {
            strings.remove(relation.assetId);
        }
    }

    @Override
    public int deleteRelations(List<TagAssetRelation> relations) {
        int i = tagAssetRelationRepository.deleteRelations(relations);
        for (TagAssetRelation relation : relations) {
            deleteRelationInCache(relation);
        }
        notifyAssetTagMap();
        return i;
    }

    /**
     * Drops the tag and its whole asset set from the cache, then publishes both streams.
     */
    @Override
    public void deleteTag(long id) {
        tagRepository.deleteTag(id);

        tagMap.remove(id);
        tagAssetMap.remove(id);
        notifyTags();
        tagAssetMapSub.onNext(tagAssetMap);
    }

    @Override
    public void deleteAllRelation() {
        tagAssetRelationRepository.deleteAllRelation();

        tagAssetMap.clear();
        notifyAssetTagMap();
    }

    /**
     * Any cached set, even an empty one, is answered from memory with relations rebuilt from it.
     * Only a tag with no set goes to the repository.
     */
    @Override
    public List<TagAssetRelation> getRelationByTagId(long tagId) {
        Set<String> strings = tagAssetMap.get(tagId);
        if (strings != null) {
            List<TagAssetRelation> ret = new ArrayList<>();
            for (String s : strings) {
                ret.add(new TagAssetRelation(tagId, s));
            }
            return ret;
        } else {
            return tagAssetRelationRepository.getRelationByTagId(tagId);
        }
    }

    @Override
    public void insertTag(Tag tag) {
        tagRepository.insertTag(tag);
        tagMap.put(tag.id, tag);
        notifyTags();
    }

    @Override
    public void insertTags(List<Tag> tags) {
        tagRepository.insertTags(tags);
        updateCacheTags(tags);
    }

    @Override
    public Tag getTag(long tagId) {
        return tagMap.get(tagId);
    }

    @Override
    public Observable<Collection<Tag>> getAllTagsOb() {
        return tagsSub;
    }

    @Override
    public void deleteAllTags() {
        tagRepository.deleteAllTags();

        tagMap.clear();
        notifyTags();
    }

    /**
     * A linear scan over cached tags; an unknown type gives an empty list.
     */
    @Override
    public List<Tag> getTagsByType(int type) {
        List<Tag> ret = new ArrayList<>();
        for (Tag tag : tagMap.values()) {
            if (tag.type == type) {
                ret.add(tag);
            }
        }
        return ret;
    }

    /**
     * Returns a copy, so changes to the list don't reach tagMap.
     */
    @Override
    public List<Tag> getAllTags() {
        return new ArrayList<>(tagMap.values());
    }

    private void notifyAssetTagMap() {
        tagAssetMapSub.onNext(tagAssetMap);
    }
}
