/*
 * Builds search documents for type-4 tags. getSearchDoc rate-limits the tag store's stream of tag
 * lists, flattens it, keeps type-4 tags and maps each to a SearchDoc whose text comes from the
 * Dictionary entry for the tag id. getTag resolves a hit back to its tag.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CategorySearch {
    private final TagStore tagStore;
    private final Dictionary dictionary;
    public static final int TIMEOUT = 60;

    @Inject
    public CategorySearch(TagStore tagStore, Dictionary dictionary) {
        this.tagStore = tagStore;
        this.dictionary = dictionary;
    }

    public Observable<SearchDoc> getSearchDoc() {
        // Emits the first list at once, then at most one per 60 seconds.
        return tagStore.getAllTagsOb()
            .throttleLatest(TIMEOUT, TimeUnit.SECONDS, EpSchedulers.io())
            .concatMapIterable(tags -> tags)
            .filter(tag -> tag.type == 4)
            .map(this::mapToDoc);
    }

    private SearchDoc mapToDoc(Tag tag) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 2;
        doc.searchSubject.idLong = tag.id;
        // Null for tag ids absent from the Dictionary, in which case the title is left unset;
        // otherwise the title is the first listed name.
        doc.primeText = dictionary.getPrimeNameByTag(tag.id);
        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idLong;
        return doc;
    }

    public Tag getTag(SearchSubject subject) {
        return tagStore.getTag(subject.idLong);
    }
}
