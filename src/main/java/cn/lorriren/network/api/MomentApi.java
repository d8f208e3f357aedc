/*
 * Declares the template fetch. The path already carries a query string, so further parameters join
 * with '&'.
 */
package cn.lorriren.network.api;

import cn.lorriren.network.response.NMomentTemplatesResponse;

public interface MomentApi {
    String URL_GET_MOMENT_TEMPLATE = "/v1/recommend/templates?category=moments";

    SimpleHttpApiBean<NMomentTemplatesResponse> getMomentTemplates(String configSetName);
}
