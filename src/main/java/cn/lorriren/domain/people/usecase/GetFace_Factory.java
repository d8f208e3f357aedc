/*
 * Supplies GetFace through Dagger's Factory interface. get goes through provideInstance, which
 * resolves the FaceRepository provider and builds a new GetFace on every call. create only wraps
 * the provider, and newGetFace takes a repository instance directly.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.repository.FaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetFace_Factory implements Factory<GetFace> {
  private final Provider<FaceRepository> faceRepositoryProvider;

  public GetFace_Factory(Provider<FaceRepository> faceRepositoryProvider) {
    this.faceRepositoryProvider = faceRepositoryProvider;
  }

  @Override
  public GetFace get() {
    return provideInstance(faceRepositoryProvider);
  }

  public static GetFace provideInstance(Provider<FaceRepository> faceRepositoryProvider) {
    return new GetFace(faceRepositoryProvider.get());
  }

  public static GetFace_Factory create(Provider<FaceRepository> faceRepositoryProvider) {
    return new GetFace_Factory(faceRepositoryProvider);
  }

  public static GetFace newGetFace(FaceRepository faceRepository) {
    return new GetFace(faceRepository);
  }
}
