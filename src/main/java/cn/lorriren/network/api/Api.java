package cn.lorriren.network.api;

import cn.lorriren.network.response.NAssetFacesResponse;
import cn.lorriren.network.response.NAssetTokenResponse;
import cn.lorriren.network.response.NAssetsResponse;
import cn.lorriren.network.response.NChangeResponse;
import cn.lorriren.network.response.NDeleteAssetsResponse;
import cn.lorriren.network.response.NSelfSyncResponse;
import cn.lorriren.network.response.NTagsResponse;
import cn.lorriren.network.response.NValidateResponse;

/**
 * The SDK's server API: each method builds the request bean for one endpoint, which
 * NetworkClientProxy (or HttpHelper) then sends.
 */
public interface Api extends BackupApi, LocationApi, MomentApi, PeopleApi, SelfApi {
    ApiBean<NAssetsResponse> getAssets(long tagId, String next, int count);

    ApiBean<NDeleteAssetsResponse> deleteAssets(long... ids);

    ApiBean<NTagsResponse> getTags();

    ApiBean<NSelfSyncResponse> syncSelf(String next, int count);

    ApiBean<NChangeResponse> pushChanges(String body);

    ApiBean<NValidateResponse> syncValidate(String mediaBloomMd5, long maxMediaId);

    ApiBean<NAssetFacesResponse> getFacesFeature(String body);

    ApiBean<NAssetTokenResponse> getAssetToken(long mediaId);
}
