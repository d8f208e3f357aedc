/*
 * Declares the region list request; "%s" in the path takes the people id.
 */
package cn.lorriren.network.api;

import cn.lorriren.network.response.NRegionListResponse;

public interface PeopleApi {

    String URL_GET_REGION_LIST = "/v1/people/%s/regions";

    ApiBean<NRegionListResponse> getRegionList(long peopleId);
}
