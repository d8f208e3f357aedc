/*
 * Serializable list of banner entries, each holding a url and an icon string, both empty by
 * default.
 */
package com.ss.android.evvidex.homeDiscover.model

import java.io.Serializable

class HomeDiscoverBannerModel : Serializable{
    var bannerList = ArrayList<HomeDiscoverBannerItem>()

    class HomeDiscoverBannerItem :Serializable{
        var url = ""
        var icon = ""
    }
}
