/*
 * Builds search documents for moments and maps hits back to moments and their assets. getSearchDoc
 * rate-limits the repository's stream of moment lists, flattens each list in order and emits one
 * SearchDoc per moment, keyed by its string id. getAssets looks the moment up again and asks the
 * asset manager for the entries of its assets.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.moment.domain.entity.Moment;
import cn.lorriren.moment.domain.repository.MomentRepository;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchSubject;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MomentSearch {
    public static final int TIMEOUT = 60;
    private final MomentRepository momentRepository;
    private final AssetEntryMgr assetEntryMgr;
    private final Dictionary dictionary;

    @Inject
    public MomentSearch(MomentRepository momentRepository, AssetEntryMgr assetEntryMgr, Dictionary dictionary) {
        this.momentRepository = momentRepository;
        this.assetEntryMgr = assetEntryMgr;
        this.dictionary = dictionary;
    }

    public Observable<SearchDoc> getSearchDoc() {
        return momentRepository.getAllOrderByPriority()
            .throttleLatest(TIMEOUT, TimeUnit.SECONDS, EpSchedulers.io())
            .concatMapIterable(m -> m)
            .map(this::mapToDoc);
    }

    private SearchDoc mapToDoc(Moment moment) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 9;
        doc.searchSubject.idStr = moment.getId();
        doc.primeText = new ArrayList<>();
        doc.primeText.add(moment.getTitle());
        if (doc.primeText != null && doc.primeText.size() > 0) {
            doc.title = doc.primeText.get(0);
        }
        // Moment id "abc" gives "9_abc".
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idStr;
        return doc;
    }

    public Moment getMoment(SearchSubject searchSubject) {
        return momentRepository.get(searchSubject.idStr);
    }

    public Collection<? extends AssetEntry> getAssets(SearchDoc doc) {
        // The moment is re-read from the repository rather than cached. It must still exist for
        // this id, or reading its assets on the next line fails.
        Moment moment = getMoment(doc.searchSubject);
        return assetEntryMgr.getEntriesByAssetIds(moment.assets);
    }

    private static final Album INVALID = new Album();
}
