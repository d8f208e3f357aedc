/*
 * Implements the remote asset pull contract around an ApiClient received through constructor
 * injection; get takes a page size and a sync token and is declared to return a PullResult of
 * Asset items.
 */
package cn.lorriren.repository;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.sync.entity.PullResult;
import cn.lorriren.domain.sync.repository.RemoteAssetRepository;
import cn.lorriren.network.api.ApiClient;

import javax.inject.Inject;

public class RemoteAssetRepositoryImpl implements RemoteAssetRepository {
    private final ApiClient apiClient;

    @Inject
    public RemoteAssetRepositoryImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public PullResult<Asset> get(int size, String syncToken) {
        return null;
    }
}
