/*
 * Builds an in-memory search index over subjects such as people, places, categories, colors,
 * albums and moments, and answers text searches with matching assets and suggestions.
 * startAutoIndex merges the doc streams of nine subject searches, drops docs with no prime text or
 * whose id the repository already records, batches the rest per second, and indexes them in the
 * SearchEngine while recording their ids. search tokenizes the request and runs each word through
 * the engine. Every hit doc becomes a suggestion plus its assets, and getResult keeps only the
 * assets hit by every word. clearIndex empties the engine and the repository together.
 */
package cn.lorriren.searchdomain.entity;

import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_ALBUM;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_ASSET_MIME;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_ASSET_TYPE;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_CATEGORY;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_COLOR;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_LOCATION;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_MOMENT;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_PEOPLE;
import static cn.lorriren.searchdomain.entity.SearchConstants.TYPE_TIME;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.entity.AssetQueryHeavy;
import cn.lorriren.domain.core.entity.MimeTypeKt;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.searchdomain.repository.SearchIndexRepository;
import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.searchengine.SearchEngine;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SearchMgr {
    private static final String TAG = "SearchMgr";

    private final Tokenizer tokenizer;
    private final CategorySearch categorySearch;
    private final AlbumSearch albumSearch;
    private final ColorSearch colorSearch;
    private final PeopleSearch peopleSearch;
    private final LocationSearch locationSearch;
    private final TypeSearch typeSearch;
    private final TimeSearch timeSearch;
    private final MimeSearch mimeSearch;
    private final MomentSearch momentSearch;
    private final SearchIndexRepository searchIndexRepository;
    private final GetAssetEntriesByQuery getAssetEntriesByQuery;

    /**
     * In-memory index owned by this instance. It is created empty here, filled only by
     * indexAndRecord and emptied by clearIndex.
     */
    private final SearchEngine searchEngine;


    @Inject
    public SearchMgr(CategorySearch categorySearch, AlbumSearch albumSearch, ColorSearch colorSearch,
                     PeopleSearch peopleSearch, LocationSearch locationSearch, TypeSearch typeSearch,
                     TimeSearch timeSearch, MimeSearch mimeSearch, MomentSearch momentSearch,
                     SearchIndexRepository searchIndexRepository, GetAssetEntriesByQuery getAssetEntriesByQuery,
                     Tokenizer tokenizer) {
        this.categorySearch = categorySearch;
        this.locationSearch = locationSearch;
        this.albumSearch = albumSearch;
        this.colorSearch = colorSearch;
        this.peopleSearch = peopleSearch;
        this.typeSearch = typeSearch;
        this.mimeSearch = mimeSearch;
        this.timeSearch = timeSearch;
        this.momentSearch = momentSearch;
        this.searchIndexRepository = searchIndexRepository;
        this.getAssetEntriesByQuery = getAssetEntriesByQuery;
        this.tokenizer = tokenizer;

        this.searchEngine = new SearchEngine();
    }


    /**
     * Each call starts a new background pipeline and keeps no Disposable, so it cannot be
     * cancelled from here. It runs until a source errors or all sources complete.
     */
    public void startAutoIndex() {
        // Both filters work on single docs before buffering, so empty docs and docs with a
        // recorded id never reach a batch. buffer gathers what passes in each one-second window,
        // empty windows are dropped, and indexAndRecord handles each batch. An error from any
        // source or step ends the whole merged stream.
        Observable.mergeArray(categorySearch.getSearchDoc(),
                locationSearch.getSearchDoc(),
                colorSearch.getSearchDoc(),
                albumSearch.getSearchDoc(),
                typeSearch.getSearchDoc(),
                mimeSearch.getSearchDoc(),
                timeSearch.getSearchDoc(),
                momentSearch.getSearchDoc(),
                peopleSearch.getSearchDoc())
                .filter(this::notEmpty)
                .filter(doc -> !hasIndex(doc))
                .buffer(1, TimeUnit.SECONDS, EpSchedulers.io())
                .filter(docs -> docs.size() > 0)
                .doOnNext(this::indexAndRecord)
                .subscribeOn(EpSchedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.d(TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error the pipeline is finished and nothing restarts it. Later
                        // docs are not indexed unless startAutoIndex is called again.
                        LogUtils.e(TAG, "onError:" + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Clears the engine and the id records together, so hasIndex does not skip docs emitted after
     * this call.
     */
    public void clearIndex() {
        searchEngine.clearIndex();
        searchIndexRepository.clear();
    }

    /**
     * Cold Observable: nothing runs until subscription, and with no scheduler set the work runs on
     * the subscribing thread. The steps must keep this order, because searchWords reads the words
     * set by tokenize and getResult reads the counts set by searchWords.
     */
    public Observable<SearchResult> search(SearchReq req) {
        return Observable.just(req)
                .map(this::createSearch)
                .doOnNext(this::tokenize)
                .doOnNext(this::searchWords)
                .map(this::getResult);
    }

    /**
     * termCount counts every word. getAssets returns a set, so each asset is recorded at most once
     * per word, and an asset's count equals the number of words that hit it. Example: for the
     * words beach and dog, asset A hit by both ends at 2, asset B hit only by dog ends at 1, and
     * termCount is 2.
     */
    private void searchWords(SearchTransaction transaction) {
        for (String word : transaction.words) {
            transaction.termCount++;
            Collection<SearchDoc> result = searchEngine.search(word);
            transaction.suggestions.addAll(getSuggestion(result));
            for (AssetEntry asset : getAssets(result, transaction)) {
                transaction.recordHit(asset);
            }
        }
    }

    private void tokenize(SearchTransaction transaction) {
        transaction.words = tokenizer.tokenize(transaction.searchReq.text);
        LogUtils.d(TAG, "tokenize.words:" + transaction.words);
    }

    private SearchTransaction createSearch(SearchReq req) {
        SearchTransaction SearchTransaction = new SearchTransaction();
        SearchTransaction.searchReq = req;
        return SearchTransaction;
    }

    /**
     * Unions three sources in a HashSet, so an asset matched by several docs of one word counts
     * once. All location docs go into one query, moment docs go through momentSearch, and every
     * other doc gets its own AssetQuery. Results of different docs are added together, never
     * intersected.
     */
    private Collection<AssetEntry> getAssets(Collection<SearchDoc> result, SearchTransaction transaction) {
        Set<AssetEntry> assets = new HashSet<>();
        assets.addAll(getAssetsByLocation(result));
        assets.addAll(getAssetsByMoment(result, transaction));
        for (SearchDoc doc : result) {
            AssetQuery query = AssetQuery.create();
            switch (doc.searchSubject.type) {
                case TYPE_PEOPLE:
                    query.peopleId(doc.searchSubject.idLong);
                    break;
                case TYPE_TIME:
                    query.timeRange(timeSearch.getTimeRange(doc.searchSubject));
                    break;
                case TYPE_ASSET_MIME:
                    query.mimeType(MimeTypeKt.getMimeIndex(doc.searchSubject.idStr));
                    break;
                case TYPE_ASSET_TYPE:
                    // asset type 3 keeps only videos, 1 keeps only images
                    int type = (int) doc.searchSubject.idLong;
                    // Any other type value adds no filter, and the query below still runs.
                    if (type == 3) {
                        query.excludeImage();
                    } else if (type == 1) {
                        query.excludeVideo();
                    }
                    break;
                case TYPE_CATEGORY:
                case TYPE_COLOR:
                case TYPE_ALBUM:
                    query.tagId(doc.searchSubject.idLong);
                    break;
                default:
                    // Location, moment and unknown types skip the per-doc query; the first two are
                    // fetched before this loop.
                    continue;
            }
            assets.addAll(getAssetEntriesByQuery.getAllOneTime(query));
        }
        LogUtils.d(TAG, "getAssets:" + assets.size());

        return assets;
    }

    /**
     * Puts the ids of every location doc into one AssetQueryHeavy and queries once. When no doc is
     * a location, it returns an empty list without querying.
     */
    private Collection<? extends AssetEntry> getAssetsByLocation(Collection<SearchDoc> result) {
        AssetQueryHeavy query = AssetQueryHeavy.create();
        boolean haveLocation = false;
        for (SearchDoc doc : result) {
            if (doc.searchSubject.type == TYPE_LOCATION) {
                haveLocation = true;
                query.addLocation(doc.searchSubject.idStr);
            }
        }

        if (haveLocation) {
            return getAssetEntriesByQuery.getAllOneTime(query);
        }
        return new ArrayList<>();

    }


    /**
     * Returns no assets when the request turns moments off, even if moment docs matched. Those
     * docs still become suggestions, but fillResultSuggestion skips them as well.
     */
    private Collection<? extends AssetEntry> getAssetsByMoment(Collection<SearchDoc> result, SearchTransaction transaction) {
        Collection<AssetEntry> assets = new ArrayList<>();
        if (!transaction.searchReq.includeMoment) {
            return assets;
        }
        for (SearchDoc doc : result) {
            if (doc.searchSubject.type == TYPE_MOMENT) {
                assets.addAll(momentSearch.getAssets(doc));
            }
        }

        return assets;
    }

    /**
     * Makes one suggestion per hit doc, whatever its type. Repeats across words are kept here;
     * SearchResult's sets drop those whose objects are equal.
     */
    private Collection<Suggestion> getSuggestion(Collection<SearchDoc> result) {
        Collection<Suggestion> suggestions = new ArrayList<>();

        for (SearchDoc doc : result) {
            Suggestion suggestion = new Suggestion();
            suggestion.title = doc.title;
            suggestion.searchSubject = doc.searchSubject;
            suggestions.add(suggestion);
        }

        LogUtils.d(TAG, "getSuggestion:" + suggestions);
        return suggestions;
    }

    /**
     * Indexes before recording. An exception in either step ends the auto-index pipeline through
     * onError.
     */
    private void indexAndRecord(Collection<SearchDoc> docs) {
        searchEngine.index(docs);
        record(docs);
    }

    /**
     * Only the doc id is stored, which is all hasIndex looks up.
     */
    private void record(Collection<SearchDoc> docs) {
        List<SearchDocRecord> result = new ArrayList<>();
        for (SearchDoc doc : docs) {
            SearchDocRecord item = new SearchDocRecord();
            item.id = doc.id;
            result.add(item);
        }

        searchIndexRepository.insertAll(result);
    }

    private boolean hasIndex(SearchDoc doc) {
        return searchIndexRepository.hasRecord(doc.id);
    }

    /**
     * Docs without prime text are logged and dropped before the repository lookup.
     */
    private boolean notEmpty(SearchDoc doc) {
        if (doc.primeText == null || doc.primeText.size() == 0) {
            LogUtils.e(TAG, "primeText empty, ignore:" + doc.searchSubject);
            return false;
        }

        return true;
    }


    /**
     * No asset can be hit more than once per word, so hitMaxCount reaches termCount only when some
     * asset was hit by every word, and then exactly those assets are kept. Example: termCount 2
     * with hits A=2 and B=1 gives [A]. Hits B=1 and C=1 give hitMaxCount 1, which is below 2, so
     * there are no assets. With no words both counts are 0 and the empty map yields nothing.
     * Suggestions are filled either way.
     */
    public SearchResult getResult(SearchTransaction transaction) {
        SearchResult searchResult = new SearchResult();

        List<AssetEntry> assets = new ArrayList<>();

        if (transaction.hitMaxCount >= transaction.termCount) {
            for (Map.Entry<AssetEntry, Integer> entry : transaction.assetHits.entrySet()) {
                if (entry.getValue() >= transaction.hitMaxCount) {
                    assets.add(entry.getKey());
                }
            }
        }

        // The order comes from AssetEntry's own compareTo.
        Collections.sort(assets);

        searchResult.assetEntries = assets;

        LogUtils.d(TAG, "hitMaxCount" + transaction.hitMaxCount);

        fillResultSuggestion(transaction, searchResult);

        return searchResult;
    }

    /**
     * Turns each suggestion into the object its subject stands for by asking the search that
     * produced the doc. Locations use the suggestion title directly, moments are added only when
     * the request includes them, and other types such as TYPE_NONE are only logged.
     */
    private void fillResultSuggestion(SearchTransaction transaction, SearchResult searchResult) {
        for (Suggestion suggestion : transaction.suggestions) {
            switch (suggestion.searchSubject.type) {
                case TYPE_PEOPLE:
                    searchResult.peoples.add(peopleSearch.getPeople(suggestion.searchSubject));
                    break;
                case TYPE_TIME:
                    searchResult.timeRanges.add(timeSearch.getTimeRange(suggestion.searchSubject));
                    break;
                case TYPE_ASSET_MIME:
                    searchResult.mimes.add(mimeSearch.getType(suggestion.searchSubject));
                    break;
                case SearchConstants.TYPE_ASSET_TYPE:
                    searchResult.assetTypes.add(typeSearch.getType(suggestion.searchSubject));
                    break;
                case SearchConstants.TYPE_MOMENT:
                    if (transaction.searchReq.includeMoment) {
                        searchResult.moments.add(momentSearch.getMoment(suggestion.searchSubject));
                    }
                    break;
                case TYPE_CATEGORY:
                    searchResult.categories.add(categorySearch.getTag(suggestion.searchSubject));
                    break;
                case TYPE_COLOR:
                    searchResult.colors.add(colorSearch.getTag(suggestion.searchSubject));
                    break;
                case TYPE_ALBUM:
                    searchResult.albums.add(albumSearch.getAlbum(suggestion.searchSubject));
                    break;
                case TYPE_LOCATION:
                    searchResult.locations.add(suggestion.title);
                    break;
                default:
                    LogUtils.e(TAG, "fillResultSuggestion reach default" + suggestion);
            }
        }
    }
}
