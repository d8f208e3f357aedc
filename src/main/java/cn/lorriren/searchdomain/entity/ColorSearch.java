/*
 * Builds search documents for type-6 tags. getSearchDoc rate-limits the tag store's stream of tag
 * lists, flattens it, keeps type-6 tags and maps each to a SearchDoc titled with the tag's own
 * name. getTag resolves a hit back to its tag.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ColorSearch {
    public static final int TIMEOUT = 60;
    private final TagStore tagStore;
    private final Dictionary dictionary;

    @Inject
    public ColorSearch(TagStore tagStore, Dictionary dictionary) {
        this.tagStore = tagStore;
        this.dictionary = dictionary;
    }

    public Observable<SearchDoc> getSearchDoc() {
        return tagStore.getAllTagsOb()
            .throttleLatest(TIMEOUT, TimeUnit.SECONDS, EpSchedulers.io())
            .concatMapIterable(tags -> tags)
            .filter(tag -> tag.type == 6)
            .map(this::mapToDoc);
    }

    private SearchDoc mapToDoc(Tag tag) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 6;
        doc.searchSubject.idLong = tag.id;
        doc.primeText = new ArrayList<>();
        // Uses the tag's name directly rather than a Dictionary lookup, so the text is always one
        // entry, which is null if the tag's name is null.
        doc.primeText.add(tag.name);
        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }
        // Tag id 7 gives "6_7"; the 6 here is the subject type, which is set separately from the
        // tag-type filter value.
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idLong;
        return doc;
    }

    public Tag getTag(SearchSubject subject) {
        return tagStore.getTag(subject.idLong);
    }
}
