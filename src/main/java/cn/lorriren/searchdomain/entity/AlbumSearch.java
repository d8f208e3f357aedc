/*
 * Builds search documents for albums. getSearchDoc takes the tag store's stream of tag lists,
 * rate-limits it, flattens each list and keeps type-100 tags. It then looks each tag id up as an
 * album and emits one SearchDoc per album. getAlbum resolves a hit back through the same
 * repository.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.domain.core.repository.AlbumRepository;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AlbumSearch {
    public static final int TIMEOUT = 60;
    private final TagStore tagStore;
    private final AlbumRepository albumRepository;
    private final Dictionary dictionary;

    @Inject
    public AlbumSearch(TagStore tagStore, AlbumRepository albumRepository, Dictionary dictionary) {
        this.tagStore = tagStore;
        this.albumRepository = albumRepository;
        this.dictionary = dictionary;
    }

    public Observable<SearchDoc> getSearchDoc() {
        // Passes the first tag list at once, then at most the newest list per 60-second window on
        // the io scheduler, so bursts of changes rebuild documents at most once a minute.
        return tagStore.getAllTagsOb()
            .throttleLatest(TIMEOUT, TimeUnit.SECONDS, EpSchedulers.io())
            .concatMapIterable(tags -> tags)
            .filter(tag -> tag.type == 100)
            .map(this::mapToAlbum)
            .map(this::mapToDoc);
    }

    private Album mapToAlbum(Tag tag) {
        Album album = albumRepository.get(tag.id);
        // Returns the shared empty INVALID album rather than null, since an RxJava map that
        // returns null ends the stream with an error.
        if (album == null) {
            return INVALID;
        }
        return album;
    }

    private SearchDoc mapToDoc(Album album) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 5;
        doc.searchSubject.idLong = album.getId();
        doc.primeText = new ArrayList<>();
        doc.primeText.add(album.getName());
        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }
        // Album id 42 gives "5_42".
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idLong;
        return doc;
    }

    public Album getAlbum(SearchSubject searchSubject) {
        return albumRepository.get(searchSubject.idLong);
    }

    private static final Album INVALID = new Album();
}
