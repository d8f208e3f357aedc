/*
 * Turns each predefined time range into a search document and maps a matched subject back to its
 * range. getSearchDoc streams the values of TimeRange.RANGE_MAP through mapToDoc, which tags the
 * document with subject type 3 and the range id. It fills the searchable texts from the dictionary
 * by the range name and titles the document with the first of them. getTimeRange reverses this by
 * looking up the predefined range for the subject's id.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.TimeRange;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TimeSearch {
    private final Dictionary dictionary;

    @Inject
    public TimeSearch(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Observable<SearchDoc> getSearchDoc() {
        return Observable.fromIterable(TimeRange.RANGE_MAP.values())
                .map(this::mapToDoc);
    }

    private SearchDoc mapToDoc(TimeRange range) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 3;
        doc.searchSubject.idLong = range.id;
        doc.primeText = dictionary.getPrimeNameByTime(range.name);
        // A null or empty text list leaves the title unset instead of failing.
        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }
        // The id joins subject type and range id, so a range with id 5 gets "3_5".
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idLong;
        return doc;
    }

    public TimeRange getTimeRange(SearchSubject searchSubject) {
        // The cast to int assumes the id came from mapToDoc, where it was an int range id.
        return TimeRange.getPredefined((int) searchSubject.idLong);
    }
}
