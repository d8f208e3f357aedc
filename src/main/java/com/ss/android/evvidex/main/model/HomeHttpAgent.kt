/*
 * Wraps the home navigation requests: tab lists in two formats, the channel update post and the
 * second-level tab bar. Both requestHomeTabs variants fetch the list, drop entries of type "rn"
 * and record the response through AppSettingManager. They then tell the caller whether the new
 * list matches the one saved before. The callback is invoked only from success.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.feed.model.SubTabNavigationModel
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

object HomeHttpAgent {

    //请求主页导航数据
    @JvmStatic
    fun requestHomeTabs(callback: (ArrayList<HomeTabModel>,Boolean) -> Unit) {
        // Snapshot of the previously saved selected tabs, read before the request so the
        // comparison below is against the old value.
        val tabList = AppSettingManager.instance().homeNavigateList.selected
        getListNavigate(object : JsonResponseHandler<NavigateResultModel>(){
            override fun success(data: NavigateResultModel) {
                var list = ArrayList<HomeTabModel>(data.selected.filter { "rn" != it.type })
                var isEqual = false
                if(list.isNotEmpty()) {
                    if (tabList.size == list.size) {
                        var fail = false
                        for (i in 0 until tabList.size) {
                            // A mismatch in type or name at the same position, or a red dot on the
                            // new tab, counts as a change. Example: saved [A,B] and new [A,B with
                            // red dot] give isEqual false.
                            if (tabList.get(i).type != list.get(i).type || tabList.get(i).name != list.get(i).name || list.get(i).isRedDot) {
                                fail = true
                                break
                            }
                        }
                        if(!fail) isEqual = true
                    }
                } else {
                    // An empty filtered list is reported as unchanged.
                    isEqual = true
                }
                // Saves the response as received, including "rn" tabs, while the callback gets the
                // filtered list.
                AppSettingManager.instance().modifyHomeNavigateModel(data)
                callback(list,isEqual)
            }
        })
    }

    //请求主页导航数据
    @JvmStatic
    fun requestHomeTabsV2(callback: (NavigateV2ResultModel, Boolean) -> Unit) {
        val tabList = AppSettingManager.instance().homeNavigateModelV2
        getListNavigateV2(object : JsonResponseHandler<NavigateV2ResultModel>() {
            override fun success(data: NavigateV2ResultModel) {
                var isEqual = false
                // Compares the raw response, before "rn" filtering, with the saved model using
                // NavigateV2ResultModel's own equals.
                if (data == tabList) {
                    isEqual = true
                }

                val model = NavigateV2ResultModel()

                model.selected = ArrayList<HomeTabModel>(data.selected.filter { "rn" != it.type })
                model.fixed = ArrayList<HomeTabModel>(data.fixed.filter { "rn" != it.type })
                model.other = ArrayList<HomeTabModel>(data.other.filter { "rn" != it.type })

                AppSettingManager.instance().modifyHomeNavigateV2Model(model)
                callback(model, isEqual)
            }
        })
    }

    //修改频道
    fun postChannels(selected: List<String>, other: List<String>, handler: SimpleJsonResponseHandler) {
        // Lists are sent comma-joined, so ["a","b"] becomes "a,b" and an empty list becomes an
        // empty string; the post goes to the same URL that getListNavigate reads.
        val url = Urls.TC_GET_HOME_APP_NAV
        val selectedStr = selected.joinToString(",")
        val otherStr = other.joinToString(",")
        val params = hashMapOf("selected" to selectedStr, "other" to otherStr)
        HttpAgent.post(url, params, handler)
    }

    //请求主页导航列表
    fun getListNavigate(handler: JsonResponseHandler<NavigateResultModel>) {
        val url = Urls.TC_GET_HOME_APP_NAV
        HttpAgent.get(url, null, handler)
    }

    //请求主页导航列表
    fun getListNavigateV2(handler: JsonResponseHandler<NavigateV2ResultModel>) {
        val url = Urls.TC_GET_HOME_APP_NAV_V2
        HttpAgent.get(url, null, handler)
    }

    // 获取二级导航栏
    fun getSubNavigation(tabType: String, handler: JsonResponseHandler<SubTabNavigationModel>) {
        val url = Urls.TC_SUB_NAVIGATION
        val params = hashMapOf("top_tab_type" to tabType)
        HttpAgent.get(url, params, handler)
    }
}
