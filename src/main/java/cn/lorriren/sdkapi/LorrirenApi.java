/*
 * Runs the SDK's server requests. Each public method builds an ApiBean from the ApiClient instance
 * and passes it to execute, which sends it through NetworkClientProxy. When the server reports
 * SERVER_NO_AUTH, either as a thrown ServerError or as the code inside an NResponse, execute takes
 * a new token from SdkTokenMgr's token dependency, stores it in PropertyProxy and sends the same
 * bean once more. Any other nonzero response code becomes a thrown ServerError.
 */
package cn.lorriren.sdkapi;

import cn.lorriren.network.NetworkClientProxy;
import cn.lorriren.network.api.Api;
import cn.lorriren.network.api.ApiBean;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.network.exception.ServerError;
import cn.lorriren.network.response.NAssetsResponse;
import cn.lorriren.network.response.NDeleteAssetsResponse;
import cn.lorriren.network.response.NResponse;
import cn.lorriren.network.response.NSelfSyncResponse;
import cn.lorriren.network.response.NTagsResponse;
import cn.lorriren.sdkcommon.sdkdepend.SdkTokenMgr;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.exception.EPErrorCode;
import cn.lorriren.utils.property.PropertyProxy;

public class LorrirenApi implements EpSdkApi {
    private Api api;

    private LorrirenApi() {
        this.api = ApiClient.getInstance();
    }

    public static LorrirenApi create() {
        return new LorrirenApi();
    }

    @Override
    public NAssetsResponse getAssets(long startSeq, String assetType, int limit) throws EPError {
        return execute(api.getAssets(startSeq, assetType, limit));
    }

    @Override
    public NDeleteAssetsResponse deleteAssets(long[] ids) throws EPError {
        return execute(api.deleteAssets(ids));
    }

    @Override
    public NTagsResponse getTags() throws EPError {
        return execute(api.getTags());
    }

    @Override
    public NSelfSyncResponse syncSelf(String syncToken, int limit) throws Exception {
        return execute(api.syncSelf(syncToken, limit));
    }

    private <T> T execute(ApiBean<T> apiBean) throws EPError {
        T result = null;
        // Counts token refreshes: 0 on the first attempt and 1 on the retry. The loop condition
        // ++count <= 1 allows at most two attempts, so a second no-auth result falls out of the
        // loop to the throw below.
        int retryTokenErrorTime = 0;

        do {
            LogUtils.e("LorrirenApi", "execute retry=" + retryTokenErrorTime);
            boolean shouldRetry = false;
            try {
                result = NetworkClientProxy.execute(apiBean);
            } catch (ServerError error) {
                // 20104: invalid session token, refresh it and try again
                if (error.equals(EPErrorCode.SERVER_NO_AUTH)) {
                    shouldRetry = true;
                } else {
                    throw error;
                }
            }

            // A no-auth code can also come back in the body of an ordinary response, so it is
            // checked here as well as in the catch.
            shouldRetry = shouldRetry
                    || (result instanceof NResponse
                    && ServerError.checkResponseError((NResponse) result, EPErrorCode.SERVER_NO_AUTH));
            if (shouldRetry) {
                PropertyProxy.getInstance().setSessionToken(SdkTokenMgr.getInstance().getDependToken().getNewToken());
            } else {
                handleErrorIfNeed(result);
                return result;
            }
        } while (++retryTokenErrorTime <= 1);

        // Reached only when both attempts were rejected as unauthorized.
        throw ServerError.SERVER_INVALID_TOKEN(EPErrorCode.SERVER_NO_AUTH);
    }

    /**
     * Results that are not an NResponse pass through untouched. A response with any code other
     * than 0 is turned into a ServerError built from that response.
     */
    protected void handleErrorIfNeed(Object result) throws EPError {
        if (result instanceof NResponse) {
            NResponse response = (NResponse) result;
            if (response.code != 0) {
                throw ServerError.fromResponse(response);
            }
        }
    }
}
