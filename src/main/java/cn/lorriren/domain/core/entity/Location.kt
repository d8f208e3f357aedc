package cn.lorriren.domain.core.entity

/**
 * A place an asset was taken at, from country down to street, with nearby business names. The id
 * is the location hash the server gives for the asset's coordinates.
 */
open class Location(
    @JvmField var id: String = "",
    @JvmField var country: String? = null,
    @JvmField var province: String? = null,
    @JvmField var city: String? = null,
    @JvmField var district: String? = null,
    @JvmField var street: String? = null,
    @JvmField var business: List<String>? = null
) {
    fun getId(): String = id
    fun getCountry(): String? = country
    fun getProvince(): String? = province
    fun getCity(): String? = city
    fun getDistrict(): String? = district
    fun getStreet(): String? = street
    fun getBusiness(): List<String>? = business

    /**
     * The name to show: the finest of city, province and country that is set.
     */
    fun getTitle(): String =
        listOf(city, province, country).firstOrNull { !it.isNullOrBlank() } ?: ""

    override fun toString(): String =
        "Location(id=$id, $country, $province, $city, $district, $street, $business)"

    companion object {
        @JvmField
        val UNKNOWN_LOCATION = Location(id = "unknown_geo_location")
    }
}
