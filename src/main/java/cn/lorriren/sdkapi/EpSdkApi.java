package cn.lorriren.sdkapi;

import cn.lorriren.network.response.NAssetsResponse;
import cn.lorriren.network.response.NDeleteAssetsResponse;
import cn.lorriren.network.response.NSelfSyncResponse;
import cn.lorriren.network.response.NTagsResponse;
import cn.lorriren.utils.exception.EPError;

/**
 * The cloud-album calls the host app makes directly on the server: assets of a tag page by page,
 * deleting assets, the tag list and the user's change feed.
 */
public interface EpSdkApi {
    NAssetsResponse getAssets(long tagId, String next, int count) throws EPError;

    NDeleteAssetsResponse deleteAssets(long[] ids) throws EPError;

    NTagsResponse getTags() throws EPError;

    NSelfSyncResponse syncSelf(String syncToken, int limit) throws Exception;
}
