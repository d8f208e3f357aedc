/*
 * Builds one search document per entry of MimeType.allTypes, using the MIME string as the subject
 * id and the type's name as title and text. getType returns the MIME string from a hit.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.MimeType;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;

import io.reactivex.Observable;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MimeSearch {
    private final Dictionary dictionary;

    @Inject
    public MimeSearch(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Observable<SearchDoc> getSearchDoc() {
        // Emits the collection's contents on subscription and completes, with no rate limiting,
        // unlike the tag-based searches.
        return Observable.fromIterable(MimeType.allTypes)
            .map(this::mapToDoc);
    }

    private SearchDoc mapToDoc(MimeType mimeType) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 8;
        doc.searchSubject.idStr = mimeType.mime;
        doc.primeText = new ArrayList<>();
        doc.primeText.add(mimeType.name);
        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idLong;
        return doc;
    }

    public String getType(SearchSubject subject) {
        return subject.idStr;
    }

}
