/*
 * Dagger factory for TemplateRepositoryImpl, whose constructor takes no arguments. create always
 * returns the one static factory, while get and the static builders each construct a new
 * repository.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;

public final class TemplateRepositoryImpl_Factory implements Factory<TemplateRepositoryImpl> {
  private static final TemplateRepositoryImpl_Factory INSTANCE = new TemplateRepositoryImpl_Factory();

  @Override
  public TemplateRepositoryImpl get() {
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
