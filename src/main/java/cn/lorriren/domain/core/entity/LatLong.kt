package cn.lorriren.domain.core.entity

/**
 * A position in degrees, as an asset's EXIF gives it.
 */
data class LatLong(val latitude: Double, val longitude: Double)
