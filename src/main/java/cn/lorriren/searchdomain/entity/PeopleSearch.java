/*
 * Feeds people from PeopleStore into search as documents and maps a search subject back to its
 * person. getSearchDoc takes the store's stream of people lists, flattens each list, turns every
 * person into a doc keyed by type and id, and drops docs without a title.
 */
package cn.lorriren.searchdomain.entity;

import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_PEOPLE;

import android.text.TextUtils;

import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.entity.PeopleStore;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PeopleSearch {
    /**
     * Throttle window, in seconds, for the people-list stream.
     */
    public static final int TIMEOUT = 60;
    private final PeopleStore peopleStore;
    private final Dictionary dictionary;

    @Inject
    public PeopleSearch(PeopleStore peopleStore, Dictionary dictionary) {
        this.dictionary = dictionary;
        this.peopleStore = peopleStore;
    }

    public Observable<SearchDoc> getSearchDoc() {
        // throttleLatest passes the first list at once and then at most one list per 60-second
        // window, the latest one seen. The title filter drops people whose name is empty.
        return peopleStore.getPeoples().throttleLatest(TIMEOUT, TimeUnit.SECONDS, EpSchedulers.io())
                .concatMapIterable(list -> list)
                .map(this::mapToDoc)
                .filter(doc -> doc.title != null);
    }

    /**
     * The person's name is the doc's only prime text. A null or empty name leaves primeText empty
     * and title null.
     */
    private SearchDoc mapToDoc(People people) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = TYPE_PEOPLE;
        doc.searchSubject.idLong = people.getId();

        doc.primeText = new ArrayList<>();
        if (!TextUtils.isEmpty(people.getName())) {
            doc.primeText.add(people.getName());
        }

        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }

        // Example: a person with id 42 gets doc id "1_42", because TYPE_PEOPLE is 1.
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idLong;
        return doc;
    }

    /**
     * Looks the person up again by the numeric id stored in the subject.
     */
    public People getPeople(SearchSubject searchSubject) {
        return peopleStore.getPeople(searchSubject.idLong);
    }

}
