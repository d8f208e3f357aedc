/*
 * Dagger factory for TemplateStore. get takes a TemplateRepository from the provider and passes it
 * to the constructor, create wraps a provider, and newTemplateStore builds a store directly from a
 * repository instance. The factory caches nothing, so each call constructs a new store.
 */
package cn.lorriren.moment.domain.model;

import cn.lorriren.moment.domain.repository.TemplateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TemplateStore_Factory implements Factory<TemplateStore> {
  private final Provider<TemplateRepository> templateRepositoryProvider;

  public TemplateStore_Factory(Provider<TemplateRepository> templateRepositoryProvider) {
    this.templateRepositoryProvider = templateRepositoryProvider;
  }

  @Override
  public TemplateStore get() {
    return provideInstance(templateRepositoryProvider);
  }

  public static TemplateStore provideInstance(
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new TemplateStore(templateRepositoryProvider.get());
  }

  public static TemplateStore_Factory create(
      Provider<TemplateRepository> templateRepositoryProvider) {
    return new TemplateStore_Factory(templateRepositoryProvider);
  }

  public static TemplateStore newTemplateStore(TemplateRepository templateRepository) {
    return new TemplateStore(templateRepository);
  }
}
