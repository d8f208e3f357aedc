/*
 * Publishes search documents for asset types and maps a matched subject back to its type number.
 * getSearchDoc emits the types 1 and 3 through mapToDoc. mapToDoc tags each document with subject
 * type 7 and the asset type as its id, takes its texts from the dictionary and titles it with the
 * first one.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TypeSearch {

    private final Dictionary dictionary;

    @Inject
    public TypeSearch(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Observable<SearchDoc> getSearchDoc() {
        return Observable.just(1, 3)
                .map(this::mapToDoc);
    }

    private SearchDoc mapToDoc(Integer type) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 7;
        doc.searchSubject.idLong = type;
        doc.primeText = dictionary.getPrimeNameByAssetType(type);
        // A null or empty list from the dictionary leaves the title unset.
        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }
        // This gives the ids "7_1" and "7_3" for the two emitted types.
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idLong;
        return doc;
    }

    /**
     * Reverses mapToDoc by casting the stored id back to the asset type.
     */
    public int getType(SearchSubject searchSubject) {
        return (int) searchSubject.idLong;
    }
}
