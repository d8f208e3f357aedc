/*
 * Builds TagStore instances from a relation-repository provider and a tag-repository provider,
 * passed to the constructor in that order. The TagStore constructor at once starts seeding and
 * background loading. So every get() or provideInstance call starts that work for a new store.
 * create wraps providers, and newTagStore takes ready repositories.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.repository.TagAssetRelationRepository;
import cn.lorriren.domain.core.repository.TagRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagStore_Factory implements Factory<TagStore> {
  private final Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider;

  private final Provider<TagRepository> tagRepositoryProvider;

  public TagStore_Factory(
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider) {
    this.tagAssetRelationRepositoryProvider = tagAssetRelationRepositoryProvider;
    this.tagRepositoryProvider = tagRepositoryProvider;
  }

  @Override
  public TagStore get() {
    return provideInstance(tagAssetRelationRepositoryProvider, tagRepositoryProvider);
  }

  public static TagStore provideInstance(
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider) {
    return new TagStore(tagAssetRelationRepositoryProvider.get(), tagRepositoryProvider.get());
  }

  public static TagStore_Factory create(
      Provider<TagAssetRelationRepository> tagAssetRelationRepositoryProvider,
      Provider<TagRepository> tagRepositoryProvider) {
    return new TagStore_Factory(tagAssetRelationRepositoryProvider, tagRepositoryProvider);
  }

  /**
   * Bypasses the providers; building the store still starts its background loads.
   */
  public static TagStore newTagStore(TagAssetRelationRepository tagAssetRelationRepository,
      TagRepository tagRepository) {
    return new TagStore(tagAssetRelationRepository, tagRepository);
  }
}
