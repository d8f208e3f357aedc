/*
 * Dagger Factory for Login: create returns one stateless shared instance, while get,
 * provideInstance and newLogin each construct a fresh Login.
 */
package cn.lorriren.user.domain.usecase;

import dagger.internal.Factory;

public final class Login_Factory implements Factory<Login> {
  private static final Login_Factory INSTANCE = new Login_Factory();

  @Override
  public Login get() {
    return provideInstance();
  }

  public static Login provideInstance() {
    return new Login();
  }

  public static Login_Factory create() {
    return INSTANCE;
  }

  public static Login newLogin() {
    return new Login();
  }
}
