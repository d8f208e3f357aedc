/*
 * Request for a reward sum list at a caller-given URL. Its parseModel adds a List view of the
 * array field data.fee_list as data.sumList.
 */
package com.ss.android.evvidex.reward.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.entity.RewardSumListResult;

import java.util.Arrays;
import java.util.Map;

public class RewardSumListResquest extends GsonBridgeRequest<RewardSumListResult,RewardSumListResult> {

    public RewardSumListResquest(String pUrl, Map<String, String> params, Response.Listener<RewardSumListResult> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public RewardSumListResult parseModel(RewardSumListResult pRewardSumListResult) {
        if(pRewardSumListResult != null){
            // Arrays.asList wraps the array rather than copying it, so sumList has a fixed size
            // and writes through to fee_list.
            pRewardSumListResult.data.sumList = Arrays.asList(pRewardSumListResult.data.fee_list);
        }
        return pRewardSumListResult;
    }
}
