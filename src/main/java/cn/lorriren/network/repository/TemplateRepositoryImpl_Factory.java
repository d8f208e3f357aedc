/*
 * Dagger factory for a TemplateRepositoryImpl that needs no dependencies; one shared factory
 * instance serves every request.
 */
package cn.lorriren.network.repository;

import dagger.internal.Factory;

public final class TemplateRepositoryImpl_Factory implements Factory<TemplateRepositoryImpl> {
  private static final TemplateRepositoryImpl_Factory INSTANCE = new TemplateRepositoryImpl_Factory();

  @Override
  public TemplateRepositoryImpl get() {
    // Each get call constructs a new TemplateRepositoryImpl; only the factory itself is shared.
    return provideInstance();
  }

  public static TemplateRepositoryImpl provideInstance() {
    return new TemplateRepositoryImpl();
  }

  public static TemplateRepositoryImpl_Factory create() {
    return INSTANCE;
  }

  public static TemplateRepositoryImpl newTemplateRepositoryImpl() {
    return new TemplateRepositoryImpl();
  }
}
