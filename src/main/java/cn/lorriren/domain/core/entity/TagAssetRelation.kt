package cn.lorriren.domain.core.entity

/**
 * An asset carries a tag.
 */
data class TagAssetRelation(@JvmField val tagId: Long, @JvmField val assetId: String)
