/*
 * Builds SearchMgr for Dagger from twelve providers, one per constructor dependency. The
 * constructor and create only store the providers. get and provideInstance resolve them and
 * construct the manager, while newSearchMgr takes ready values. Every path passes the dependencies
 * in the SearchMgr constructor's parameter order, which differs from the order in which SearchMgr
 * assigns its fields.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.searchdomain.repository.SearchIndexRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchMgr_Factory implements Factory<SearchMgr> {
  /**
   * Providers stay unresolved until get runs, so building the factory creates none of the
   * searches.
   */
  private final Provider<CategorySearch> categorySearchProvider;

  private final Provider<AlbumSearch> albumSearchProvider;

  private final Provider<ColorSearch> colorSearchProvider;

  private final Provider<PeopleSearch> peopleSearchProvider;

  private final Provider<LocationSearch> locationSearchProvider;

  private final Provider<TypeSearch> typeSearchProvider;

  private final Provider<TimeSearch> timeSearchProvider;

  private final Provider<MimeSearch> mimeSearchProvider;

  private final Provider<MomentSearch> momentSearchProvider;

  private final Provider<SearchIndexRepository> searchIndexRepositoryProvider;

  private final Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider;

  private final Provider<Tokenizer> tokenizerProvider;

  /**
   * Takes the providers in the same order as create and provideInstance, so callers can pass them
   * through unchanged.
   */
  public SearchMgr_Factory(
      Provider<CategorySearch> categorySearchProvider,
      Provider<AlbumSearch> albumSearchProvider,
      Provider<ColorSearch> colorSearchProvider,
      Provider<PeopleSearch> peopleSearchProvider,
      Provider<LocationSearch> locationSearchProvider,
      Provider<TypeSearch> typeSearchProvider,
      Provider<TimeSearch> timeSearchProvider,
      Provider<MimeSearch> mimeSearchProvider,
      Provider<MomentSearch> momentSearchProvider,
      Provider<SearchIndexRepository> searchIndexRepositoryProvider,
      Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider,
      Provider<Tokenizer> tokenizerProvider) {
    this.categorySearchProvider = categorySearchProvider;
    this.albumSearchProvider = albumSearchProvider;
    this.colorSearchProvider = colorSearchProvider;
    this.peopleSearchProvider = peopleSearchProvider;
    this.locationSearchProvider = locationSearchProvider;
    this.typeSearchProvider = typeSearchProvider;
    this.timeSearchProvider = timeSearchProvider;
    this.mimeSearchProvider = mimeSearchProvider;
    this.momentSearchProvider = momentSearchProvider;
    this.searchIndexRepositoryProvider = searchIndexRepositoryProvider;
    this.getAssetEntriesByQueryProvider = getAssetEntriesByQueryProvider;
    this.tokenizerProvider = tokenizerProvider;
  }

  @Override
  public SearchMgr get() {
    // Constructs a new SearchMgr on every call and resolves each of the twelve providers once.
    // Each new manager also starts with its own empty SearchEngine.
    return provideInstance(
        categorySearchProvider,
        albumSearchProvider,
        colorSearchProvider,
        peopleSearchProvider,
        locationSearchProvider,
        typeSearchProvider,
        timeSearchProvider,
        mimeSearchProvider,
        momentSearchProvider,
        searchIndexRepositoryProvider,
        getAssetEntriesByQueryProvider,
        tokenizerProvider);
  }

  /**
   * get goes through this method, so both paths construct the manager the same way. It can also be
   * called with providers directly.
   */
  public static SearchMgr provideInstance(
      Provider<CategorySearch> categorySearchProvider,
      Provider<AlbumSearch> albumSearchProvider,
      Provider<ColorSearch> colorSearchProvider,
      Provider<PeopleSearch> peopleSearchProvider,
      Provider<LocationSearch> locationSearchProvider,
      Provider<TypeSearch> typeSearchProvider,
      Provider<TimeSearch> timeSearchProvider,
      Provider<MimeSearch> mimeSearchProvider,
      Provider<MomentSearch> momentSearchProvider,
      Provider<SearchIndexRepository> searchIndexRepositoryProvider,
      Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider,
      Provider<Tokenizer> tokenizerProvider) {
    // Arguments are positional and follow the SearchMgr constructor from categorySearch through
    // tokenizer. A change to that parameter list must be mirrored here.
    return new SearchMgr(
        categorySearchProvider.get(),
        albumSearchProvider.get(),
        colorSearchProvider.get(),
        peopleSearchProvider.get(),
        locationSearchProvider.get(),
        typeSearchProvider.get(),
        timeSearchProvider.get(),
        mimeSearchProvider.get(),
        momentSearchProvider.get(),
        searchIndexRepositoryProvider.get(),
        getAssetEntriesByQueryProvider.get(),
        tokenizerProvider.get());
  }

  /**
   * Static entry point that wraps the providers in a new factory without resolving any of them.
   */
  public static SearchMgr_Factory create(
      Provider<CategorySearch> categorySearchProvider,
      Provider<AlbumSearch> albumSearchProvider,
      Provider<ColorSearch> colorSearchProvider,
      Provider<PeopleSearch> peopleSearchProvider,
      Provider<LocationSearch> locationSearchProvider,
      Provider<TypeSearch> typeSearchProvider,
      Provider<TimeSearch> timeSearchProvider,
      Provider<MimeSearch> mimeSearchProvider,
      Provider<MomentSearch> momentSearchProvider,
      Provider<SearchIndexRepository> searchIndexRepositoryProvider,
      Provider<GetAssetEntriesByQuery> getAssetEntriesByQueryProvider,
      Provider<Tokenizer> tokenizerProvider) {
    return new SearchMgr_Factory(
        categorySearchProvider,
        albumSearchProvider,
        colorSearchProvider,
        peopleSearchProvider,
        locationSearchProvider,
        typeSearchProvider,
        timeSearchProvider,
        mimeSearchProvider,
        momentSearchProvider,
        searchIndexRepositoryProvider,
        getAssetEntriesByQueryProvider,
        tokenizerProvider);
  }

  public static SearchMgr newSearchMgr(
      CategorySearch categorySearch,
      AlbumSearch albumSearch,
      ColorSearch colorSearch,
      PeopleSearch peopleSearch,
      LocationSearch locationSearch,
      TypeSearch typeSearch,
      TimeSearch timeSearch,
      MimeSearch mimeSearch,
      MomentSearch momentSearch,
      SearchIndexRepository searchIndexRepository,
      GetAssetEntriesByQuery getAssetEntriesByQuery,
      Tokenizer tokenizer) {
    // Builds a SearchMgr directly from ready dependencies, in constructor order, without
    // providers.
    return new SearchMgr(
        categorySearch,
        albumSearch,
        colorSearch,
        peopleSearch,
        locationSearch,
        typeSearch,
        timeSearch,
        mimeSearch,
        momentSearch,
        searchIndexRepository,
        getAssetEntriesByQuery,
        tokenizer);
  }
}
