/*
 * Persists a list of host names in shared preferences as one comma-joined string and splits it
 * back into a list on read.
 */
package com.ss.android.evvidex.application

import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

object PrivacyHostManager {

    private const val mHostsKey = "privacy_host_key"

    /**
     * 保存隐私弹窗需要的域名
     */
    fun save(hosts: List<String>) {
        // An empty list is ignored, so a previously saved value stays in place.
        if (hosts.isNullOrEmpty().not()) {
            // For example, [a.com, b.com] is stored as "a.com,b.com"; a host containing a comma
            // would come back as two entries.
            SharedPrefHelper.getInstance()
                    .editor
                    .putString(mHostsKey, hosts.joinToString(","))
                    .apply()
        }
    }

    /**
     * 获取隐私弹窗需要的域名
     */
    @JvmStatic
    fun read(): List<String> {
        val string = SharedPrefHelper.getInstance().getString(mHostsKey, "")
        return ArrayList(string.split(","))
    }


}
