package cn.lorriren.repository.persistent;

import cn.lorriren.network.NetworkClientProxy;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.user.domain.entity.Profile;
import cn.lorriren.user.domain.repository.RemoteProfileRepository;
import cn.lorriren.utils.exception.EPError;

import javax.inject.Inject;

/**
 * Reads the signed-in user's profile from the server.
 */
public class RemoteProfileRepositoryImpl implements RemoteProfileRepository {

    @Inject
    public RemoteProfileRepositoryImpl() {
    }

    @Override
    public Profile getProfile() throws EPError {
        return NetworkClientProxy.execute(ApiClient.getInstance().getProfile()).data.toProfile();
    }
}
