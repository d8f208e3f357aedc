/*
 * Produces a live list of people, ranked by how many matching assets carry their tag, with each
 * person paired with a cover. Each combined emission is throttled, counted, filtered by the
 * query's minimum, sorted and given covers, in that order. Every step mutates and passes on the
 * same People objects, so filterCount and sort read the counts that getCount wrote.
 */
package cn.lorriren.cv.domain.people.usecase;

import android.util.Pair;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.cv.domain.people.entity.People;
import cn.lorriren.cv.domain.people.entity.PeopleCover;
import cn.lorriren.cv.domain.people.entity.PeopleQuery;
import cn.lorriren.cv.domain.people.repository.FaceRepository;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class GetPeoples {

    private PeopleRepository peopleRepository;
    private FaceRepository faceRepository;
    private TagStore tagStore;
    private GetAssetEntriesByQuery getAssetEntriesByQuery;
    private AssetEntryStore assetEntryStore;

    @Inject
    public GetPeoples(
            PeopleRepository peopleRepository,
            FaceRepository faceRepository,
            TagStore tagStore,
            AssetEntryStore assetEntryStore,
            GetAssetEntriesByQuery getAssetEntriesByQuery) {
        this.peopleRepository = peopleRepository;
        this.faceRepository = faceRepository;
        this.tagStore = tagStore;
        this.getAssetEntriesByQuery = getAssetEntriesByQuery;
        this.assetEntryStore = assetEntryStore;
    }

    /**
     * 1.query people and asset entries
     * 2.count
     * 3.filter by min count & sort
     * 4.attach covers
     */
    public Observable<List<Pair<People, PeopleCover>>> get(PeopleQuery query) {
        // combineLatest waits until all three sources have emitted, and after that any one of them
        // re-runs the pipeline; the tag update value only triggers it. throttleLast keeps the
        // newest combination in each one-second window and emits on the computation scheduler, so
        // the maps below run there.
        return Observable.combineLatest(
                peopleRepository.getAllOb(),
                getAssetEntriesByQuery.getAll(query.getAssetQuery()),
                tagStore.getUpdate(),
                (peoples, assetEntries, integer) -> new Pair<>(peoples, assetEntries)
        ).throttleLast(1, TimeUnit.SECONDS)
                .doOnNext(x -> LogUtils.d("GetPeoples", "doOnNext after throttle"))
                .map(this::getCount)
                .map(peoples -> filterCount(peoples, query.getMinCount()))
                .map(this::sort)
                .map(this::concatCovers);
    }

    private List<People> sort(List<People> peoples) {
        // Sorts the list in place, highest count first; Collections.sort is stable, so people with
        // equal counts keep their relative order.
        Collections.sort(peoples, (p1, p2) -> p2.getCount() - p1.getCount());
        LogUtils.d("GetPeoples", "sorted:" + peoples.size());
        return peoples;
    }

    private List<People> filterCount(List<People> peoples, int minCount) {
        // Keeps people whose count is at least minCount, so a minCount of 0 keeps everyone;
        // blockingGet returns at once because the source is an in-memory list.
        return Observable.fromIterable(peoples)
                .doOnNext(p -> LogUtils.d("GetPeoples", "filter people:" + p))
                .filter(p -> p.getCount() >= minCount).toList().blockingGet();
    }

    private List<People> getCount(Pair<List<People>, List<AssetEntry>> pair) {
        Map<Long, People> peopleMap = new HashMap<>();
        for (People people : pair.first) {
            // Counts are reset to 0 so that a re-emission does not add onto the previous totals.
            people.onCountChg(0);
            peopleMap.put(people.getLocalId(), people);
        }

        for (AssetEntry entry : pair.second) {
            Set<Long> peopleTagIds = tagStore.getAssetTags(entry.asset.getLocalId());
            if (peopleTagIds == null) {
                continue;
            }
            // Each tag id that matches a person adds 1 to that person, and other ids are ignored.
            // Asset A tagged {1, 2} and asset B tagged {1} give person 1 a count of 2 and person 2
            // a count of 1.
            for (Long peopleId : peopleTagIds) {
                People people = peopleMap.get(peopleId);
                if (people != null) {
                    people.onCountChg(people.getCount() + 1);
                }
            }
        }
        LogUtils.d("GetPeoples", "getCount for people:" + pair.first.size());
        return pair.first;
    }

    private List<Pair<People, PeopleCover>> concatCovers(List<People> peoples) {
        final List<Pair<People, PeopleCover>> peopleCoverPairs = new ArrayList<>(peoples.size());
        // An empty list returns before any face lookup.
        if (peoples.size() == 0) {
            return peopleCoverPairs;
        }
        List<Face> faces = new ArrayList<>();
        // Faces are looked up in list order, so faces[i] belongs to peoples[i]; a null person asks
        // for face id 0.
        for (People people : peoples) {
            long faceId = people != null ? people.getFaceId() : 0;
            faces.add(faceRepository.getFace(faceId));
        }
        for (int i = 0; i < peoples.size(); i++) {
            Face face = faces.get(i);
            // A missing face yields PeopleCover.FAKE_COVER(). Otherwise the cover uses the face
            // region and the first asset entry of the face's asset.
            peopleCoverPairs.add(Pair.create(peoples.get(i), face != null
                    ? new PeopleCover(face.region, assetEntryStore.getFirstEntryByAsset(face.assetId))
                    : PeopleCover.FAKE_COVER()));
        }
        return peopleCoverPairs;
    }
}
