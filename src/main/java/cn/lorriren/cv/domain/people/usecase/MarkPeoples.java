/*
 * Merges several people into one chosen person. On an IO thread, mark loads the requested people
 * and picks a master: the first known person when type 1 is requested, otherwise the one with the
 * highest count. It applies the requested type and name to the master, then asks CvStore to merge
 * each remaining person into it and deletes the tag with that person's local id. All of this runs
 * inside one map call, so the master's edits finish before any merge starts.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.entity.People;
import cn.lorriren.cv.domain.people.entity.PeopleEditReq;
import cn.lorriren.cv.domain.people.entity.PeopleMarkReq;
import cn.lorriren.cv.domain.people.repository.PeopleRepository;
import cn.lorriren.domain.core.repository.TagRepository;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

/**
 * mark some people as one
 * secondary peoples are merged into the main people
 */
public class MarkPeoples {

    private PeopleRepository peopleRepository;
    private CvStore CvStore;
    private TagRepository tagRepository;
    private EditPeople editPeople;

    @Inject
    public MarkPeoples(PeopleRepository peopleRepository,
                       CvStore CvStore,
                       TagRepository tagRepository,
                       EditPeople editPeople) {

        this.peopleRepository = peopleRepository;
        this.CvStore = CvStore;
        this.tagRepository = tagRepository;
        this.editPeople = editPeople;
    }

    public Observable<Boolean> mark(PeopleMarkReq req) {
        // If none of the requested ids resolves to a person, the filter drops the empty list and
        // the Observable completes without emitting.
        return Observable.just(req).map(this::getPeoples)
            .filter(peoples -> !peoples.isEmpty())
            .map(peoples -> realMark(peoples, req))
            .subscribeOn(Schedulers.io());
    }

    private List<People> getPeoples(PeopleMarkReq req) {
        List<People> peoples = new ArrayList<>();
        // A null id list yields an empty list, and ids the repository cannot find are skipped.
        if (req.getPeopleIds() == null) {
            return peoples;
        }
        for (long id : req.getPeopleIds()) {
            People people = peopleRepository.getPeople(id);
            if (people != null) {
                peoples.add(people);
            }
        }
        return peoples;
    }

    private PeopleGroup group(List<People> peoples, PeopleMarkReq req) {
        PeopleGroup peopleGroup = new PeopleGroup();
        // The type is compared with 1 only when it is non-null, because unboxing a null value
        // would throw.
        peopleGroup.master = getPrimePeople(peoples, req.getType() != null && req.getType() == 1);
        // Slaves are the loaded people minus the master. The HashSet collapses equal People, and
        // the removal relies on People's equals and hashCode.
        peopleGroup.slaves = new HashSet<>(peoples);
        peopleGroup.slaves.remove(peopleGroup.master);
        return peopleGroup;
    }

    /**
     * prioritize known peoples
     * then max count people
     */
    private People getPrimePeople(List<People> peoples, boolean known) {
        // When known is set, the first type-1 person the repository returns is taken, whether or
        // not it was among the requested people.
        if (known) {
            List<People> knowns = peopleRepository.getPeopleByType(1);
            if (knowns.size() > 0) {
                return knowns.get(0);
            }
        }
        // Otherwise the highest count wins, and a tie keeps the earlier person, so counts [3, 5,
        // 5] pick the first 5. The list is non-empty here because mark filters out empty lists.
        People max = peoples.get(0);
        for (People p : peoples) {
            if (p.getCount() > max.getCount()) {
                max = p;
            }
        }
        return max;
    }

    /**
     * merge slave peoples into master
     * delete their tags
     */
    private boolean realMark(List<People> peoples, PeopleMarkReq req) {
        PeopleGroup peopleGroup = group(peoples, req);
        markMaster(peopleGroup.master, req);
        for (People people : peopleGroup.slaves) {
            // The merge's observer only logs errors; realMark does not check the merge result and
            // returns true regardless.
            CvStore.mergePeople(people, peopleGroup.master)
                    .subscribe(
                            new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    LogUtils.e("MarkPeoples", "mergePeople" + e.toString());
                                }

                                @Override
                                public void onComplete() {
                                }
                            }
                    );
            tagRepository.delete(people.getLocalId());
        }

        return true;
    }

    private void markMaster(People people, PeopleMarkReq req) {
        // Each edit is subscribed immediately and, having no scheduler of its own, runs on this
        // thread. The type is applied before the name, and a null field leaves that attribute
        // unchanged.
        if (req.getType() != null) {
            editPeople.edit(new PeopleEditReq.MarkType(people, req.getType())).subscribe();
        }
        if (req.getName() != null) {
            editPeople.edit(new PeopleEditReq.MarkName(people, req.getName())).subscribe();
        }
    }

    static class PeopleGroup {
        People master;
        Collection<People> slaves;

        private PeopleGroup() {
        }
    }
}
