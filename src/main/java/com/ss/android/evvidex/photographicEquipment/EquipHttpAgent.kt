/*
 * Wraps every photographic-equipment request as a GET through HttpAgent, one method per endpoint
 * in Urls. Each method turns its arguments into string query parameters and passes the caller's
 * JsonResponseHandler straight through, so results and errors reach the caller only through that
 * handler. Every paged call asks for 20 items per page, and the caller supplies the page number.
 * Equipment lookups are keyed by a type and name pair.
 */
package com.ss.android.evvidex.photographicEquipment

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.photographicEquipment.model.EquipBrandResult
import com.ss.android.evvidex.photographicEquipment.model.EquipDetailModel
import com.ss.android.evvidex.photographicEquipment.model.EquipEvaluationModel
import com.ss.android.evvidex.photographicEquipment.model.EquipLeaderBoardModel
import com.ss.android.evvidex.photographicEquipment.model.EquipParameterModel
import com.ss.android.evvidex.photographicEquipment.model.EquipWorkModel
import com.ss.android.evvidex.photographicEquipment.model.HomeEquipHeaderModel

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object EquipHttpAgent {
    fun getEquipDetail(type: String, name: String, handler: JsonResponseHandler<EquipDetailModel>) {
        HttpAgent.get(Urls.TC_EQUIPMENT_DETAIL, hashMapOf(
                "type" to type,
                "name" to name
        ), handler)
    }

    /**
     * Works for one piece of equipment, identified by the same type and name as getEquipDetail,
     * one page of 20 at a time.
     */
    fun getEquipWorks(page: Int, type: String, name: String, handler: JsonResponseHandler<EquipWorkModel>) {
        HttpAgent.get(Urls.TC_EQUIPMENT_WORKS, hashMapOf(
                "page" to page.toString(),
                "count" to "20",
                "type" to type,
                "name" to name
        ), handler)
    }

    fun getEquipParameter(type: String, name: String, handler: JsonResponseHandler<EquipParameterModel>) {
        HttpAgent.get(Urls.TC_EQUIPMENT_PARAMETER, hashMapOf(
                "type" to type,
                "name" to name
        ), handler)
    }

    /**
     * The classification Int is sent as its decimal string, for example 3 becomes "3".
     */
    fun getLeaderBoardEquips(classification: Int, page: Int, handler: JsonResponseHandler<EquipLeaderBoardModel>) {
        HttpAgent.get(Urls.TC_LEADER_BOARD_EQUIPMENTS, hashMapOf(
                "classification" to "$classification",
                "page" to page.toString(),
                "count" to "20"
        ), handler)
    }

    fun getHomeEquipHeader(handler: JsonResponseHandler<HomeEquipHeaderModel>) {
        // The header request sends an empty parameter map.
        HttpAgent.get(Urls.TC_HOME_EQUIP_HEADER, hashMapOf(), handler)
    }

    /**
     * Hot equipment comes back in the same EquipLeaderBoardModel shape as the leaderboard list, so
     * both can share parsing and display code.
     */
    fun getHotEquipments(page: Int, handler: JsonResponseHandler<EquipLeaderBoardModel>) {
        HttpAgent.get(Urls.TC_EQUIPMENT_HOT, hashMapOf(
                "page" to page.toString(),
                "count" to "20"
        ), handler)
    }

    fun getEquipEvaluation(page: Int, brand: String, handler: JsonResponseHandler<EquipEvaluationModel>) {
        val params = hashMapOf("page" to page.toString(),
                "count" to "20")
        // An empty brand leaves out the brand parameter, so the request goes unfiltered. For
        // example, "" sends only page and count, while "X" adds brand=X.
        if (brand.length > 0) {
            params.put("brand", brand)
        }
        HttpAgent.get(Urls.TC_EQUIPMENT_EVALUATION, params, handler)
    }

    fun getEquipBrandList(page: Int, handler: JsonResponseHandler<EquipBrandResult>) {
        HttpAgent.get(Urls.TC_EQUIP_BRAND_LIST, hashMapOf(
                "page" to page.toString(),
                "count" to "20"
        ), handler)
    }
}
