/*
 * Dagger factory for GetFace. get() resolves the FaceRepository provider and builds a new GetFace
 * on each call, while newGetFace takes a repository that is already resolved.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.repository.FaceRepository;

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

    /**
     * Resolves the provider here, so each call may receive whatever instance the provider returns
     * at that moment.
     */
    public static GetFace provideInstance(Provider<FaceRepository> faceRepositoryProvider) {
        return new GetFace(faceRepositoryProvider.get());
    }

    /**
     * Only wraps the provider; nothing is resolved until get() is called.
     */
    public static GetFace_Factory create(Provider<FaceRepository> faceRepositoryProvider) {
        return new GetFace_Factory(faceRepositoryProvider);
    }

    public static GetFace newGetFace(FaceRepository faceRepository) {
        return new GetFace(faceRepository);
    }
}
