package cn.lorriren.utils.gecko

import cn.lorriren.utils.PathUtils

/**
 * Holds the host's download client and the workspace folder its resources land in.
 */
object GeckoDelegate {
    var geckoImpl: IGeckoClient? = null

    val geckoWorkspace: String
        get() = PathUtils.getSdkGeckoWorkspace("gecko")

    const val soBaseDir = "so"
}
