/*
 * Dagger Factory for User. get() passes through provideInstance to proxyProvideUser, which calls
 * UserModule.provideUser and fails with the given message if that returns null. Nothing here
 * caches, so each get() yields a new User; any UserScope reuse happens outside this class.
 */
package cn.lorriren.domain.user.di;

import cn.lorriren.domain.user.model.User;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserModule_ProvideUserFactory implements Factory<User> {
  private final UserModule module;

  public UserModule_ProvideUserFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public User get() {
    return provideInstance(module);
  }

  public static User provideInstance(UserModule module) {
    return proxyProvideUser(module);
  }

  public static UserModule_ProvideUserFactory create(UserModule module) {
    return new UserModule_ProvideUserFactory(module);
  }

  public static User proxyProvideUser(UserModule instance) {
    return Preconditions.checkNotNull(instance.provideUser(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
