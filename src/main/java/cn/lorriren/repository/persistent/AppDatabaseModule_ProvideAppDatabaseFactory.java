/*
 * Lets Dagger obtain AppDatabase through AppDatabaseModule. Each get() reads the current user id
 * from userIdProvider and passes it to provideAppDatabase, so successive calls can land on
 * different users' databases.
 */
package cn.lorriren.repository.persistent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppDatabaseModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final AppDatabaseModule module;

  private final Provider<String> userIdProvider;

  public AppDatabaseModule_ProvideAppDatabaseFactory(AppDatabaseModule module,
      Provider<String> userIdProvider) {
    this.module = module;
    this.userIdProvider = userIdProvider;
  }

  @Override
  public AppDatabase get() {
    return provideInstance(module, userIdProvider);
  }

  public static AppDatabase provideInstance(AppDatabaseModule module,
      Provider<String> userIdProvider) {
    return proxyProvideAppDatabase(module, userIdProvider.get());
  }

  public static AppDatabaseModule_ProvideAppDatabaseFactory create(AppDatabaseModule module,
      Provider<String> userIdProvider) {
    return new AppDatabaseModule_ProvideAppDatabaseFactory(module, userIdProvider);
  }

  public static AppDatabase proxyProvideAppDatabase(AppDatabaseModule instance, String userId) {
    // If the module returns null, this throws NullPointerException with the message, holding the
    // non-null contract of the @Provides method.
    return Preconditions.checkNotNull(instance.provideAppDatabase(userId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
