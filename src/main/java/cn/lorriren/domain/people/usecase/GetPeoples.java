/*
 * Streams the list of people: get starts PeopleMgr, then re-reads the people list whenever
 * PeopleStore or the tag store's observable emits, throttles updates to at most one per three
 * seconds on the io scheduler, drops people below the query's minimum count and sorts the rest by
 * count, largest first. getPeople is a direct synchronous lookup in PeopleStore.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.entity.PeopleMgr;
import cn.lorriren.domain.people.entity.PeopleQuery;
import cn.lorriren.domain.people.entity.PeopleStore;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class GetPeoples {
    public static final int INTERVAL_DURATION = 3 * 1000;
    private static final String TAG = "GetPeoples";
    private final PeopleStore peopleStore;
    private TagStore tagStore;
    private PeopleMgr peopleMgr;

    @Inject
    public GetPeoples(PeopleStore peopleStore, TagStore tagStore, PeopleMgr peopleMgr) {
        this.peopleStore = peopleStore;
        this.tagStore = tagStore;
        this.peopleMgr = peopleMgr;
    }

    public Observable<List<People>> get(final PeopleQuery query) {
        // Runs as soon as get is called, before any subscriber exists, and again on every call.
        peopleMgr.startWorking();
        // combineLatest waits until both sources have emitted once; the tag value is discarded and
        // only forces a fresh pass with the latest people list. Errors are logged by doOnError and
        // still reach the subscriber.
        return Observable.combineLatest(peopleStore.getPeoples(), tagStore.getAssetByTagOb(0L), (peoples, aLong) -> peoples)
                .throttleLatest(INTERVAL_DURATION, TimeUnit.MILLISECONDS, EpSchedulers.io())
                .map(peoples -> filterCount(peoples, query.getMinCount()))
                .map(this::sort)
                .doOnError(throwable -> LogUtils.e(TAG, "get.onErr:" + throwable))
                .subscribeOn(EpSchedulers.io());
    }

    public People getPeople(long peopleId) {
        return peopleStore.getPeople(peopleId);
    }

    /**
     * Sorts the given list in place by descending count and returns that same list.
     */
    private List<People> sort(List<People> peoples) {
        Collections.sort(peoples, (o1, o2) -> o2.getCount() - o1.getCount());
        return peoples;
    }

    /**
     * With counts 10, 3 and 12 and minCount 10 this returns a new list holding 10 and 12, which
     * sort then turns into 12, 10; blockingGet returns at once because fromIterable completes
     * synchronously.
     */
    private List<People> filterCount(List<People> peopleList, int minCount) {
        return Observable.fromIterable(peopleList)
                .filter(people -> people.getCount() >= minCount)
                .toList()
                .blockingGet();
    }


}
