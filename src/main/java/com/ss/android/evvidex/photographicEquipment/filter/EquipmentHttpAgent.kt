/*
 * Builds the query parameters for the equipment feed, filter-options and brand endpoints, then
 * sends each as a GET request through HttpAgent. All parameters are passed as strings, and the
 * results come back through the JsonResponseHandler the caller supplies.
 * queryEquipmentCountWithFilter reuses the filtered feed request rather than calling a separate
 * endpoint.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import com.google.gson.JsonObject
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.photographicEquipment.brand.EquipmentBrandHeaderModel
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentFeedModel
import com.ss.android.evvidex.photographicEquipment.filter.model.EquipmentFilterOptionsModel

import java.util.HashMap

import kotlin.jvm.JvmStatic

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object EquipmentHttpAgent {

    @JvmStatic
    fun loadEquipmentFeedWithFilter(page: Int, count: Int, type: String, filterParams: JsonObject, handler: JsonResponseHandler<EquipmentFeedModel>) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["count"] = count.toString()
        params["type"] = type
        params["filter"] = filterParams.toString()
        HttpAgent.get(Urls.equipmentFeedWithFilterUrl, params, handler)
    }

    /**
     * Asks for page 1 with a count of 1, so the server returns at most one feed item. The caller
     * reads what it needs from the same EquipmentFeedModel.
     */
    @JvmStatic
    fun queryEquipmentCountWithFilter(type: String, filterParams: JsonObject,
                               handler: JsonResponseHandler<EquipmentFeedModel>) {
        loadEquipmentFeedWithFilter(1, 1, type, filterParams, handler)
    }

    fun getEquipmentFilterParams(filterFrom: Int, equipmentType: String, handler: JsonResponseHandler<EquipmentFilterOptionsModel>) {
        val params = HashMap<String, String>()
        params["from"] = filterFrom.toString()
        params["type"] = equipmentType
        HttpAgent.get(Urls.equipmentFilterParamsUrl, params, handler)
    }

    /**
     * Sends only the brand name; the header model is decoded by the handler passed in.
     */
    fun loadEquipmentBrandHeader(brandName: String, handler: JsonResponseHandler<EquipmentBrandHeaderModel>) {
        val params = HashMap<String, String>()
        params["brand"] = brandName
        HttpAgent.get(Urls.equipmentBrandHeaderUrl, params, handler)
    }

    fun loadEquipmentBrandFeed(page: Int, count: Int, brandName: String,
                        equipmentType: String, handler: JsonResponseHandler<EquipmentFeedModel>) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["count"] = count.toString()
        params["brand"] = brandName
        // equipmentType is not a query parameter here. It goes into the URL that
        // Urls.equipmentBrandFeedUrl builds, while page, count and brand go in params.
        HttpAgent.get(Urls.equipmentBrandFeedUrl(equipmentType), params, handler)
    }
}
