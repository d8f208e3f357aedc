/*
 * Dagger Factory for GetCurrentUser whose get() builds a fresh use case each call, since it has no
 * dependencies to supply.
 */
package cn.lorriren.user.domain.usecase;

import dagger.internal.Factory;

public final class GetCurrentUser_Factory implements Factory<GetCurrentUser> {
  /**
   * A single shared instance suffices because the factory holds no state.
   */
  private static final GetCurrentUser_Factory INSTANCE = new GetCurrentUser_Factory();

  @Override
  public GetCurrentUser get() {
    return provideInstance();
  }

  public static GetCurrentUser provideInstance() {
    return new GetCurrentUser();
  }

  public static GetCurrentUser_Factory create() {
    return INSTANCE;
  }

  public static GetCurrentUser newGetCurrentUser() {
    return new GetCurrentUser();
  }
}
