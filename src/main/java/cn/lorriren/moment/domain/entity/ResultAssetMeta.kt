/*
 * Pairs an asset identifier with an optional group key, which is null unless given.
 */
package cn.lorriren.moment.domain.entity

data class ResultAssetMeta(
    val assetId: String,
    val groupKey: String? = null
)
