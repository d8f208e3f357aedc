/*
 * Combines two locations into one summary location. Each of the five address levels and the
 * business list collects up to three distinct candidates. The levels are then rendered top-down
 * into text, stopping at the first level that is empty or has several values. A plain Location is
 * first wrapped by the private copy constructor, which seeds one candidate per level. The merged
 * candidates end up in the first input's lists and are passed to the result. A later merge can
 * therefore continue from them.
 */
package cn.lorriren.domain.core.entity

class MergeableLocation : Location {
    /**
     * Candidate lists indexed COUNTRY..STREET: five lists, since business candidates are kept in
     * businesses instead.
     */
    private val iterableField: MutableList<MutableList<String>> = mutableListOf()
    private val businesses: MutableList<Business> = mutableListOf()
    private val countries: MutableList<String>
        get() = iterableField[COUNTRY]
    private val provinces: MutableList<String>
        get() = iterableField[PROVINCE]
    private val cities: MutableList<String>
        get() = iterableField[CITY]
    private val districts: MutableList<String>
        get() = iterableField[DISTRICT]
    private val streets: MutableList<String>
        get() = iterableField[STREET]

    constructor() {
        initIterableFieldByObjectField()
    }

    /**
     * Wraps a plain Location so it can join a merge: id and all fields are copied, then each level
     * gets a single candidate.
     */
    private constructor(l: Location) : super(
        id = l.id,
        country = l.country,
        province = l.province,
        city = l.city,
        district = l.district,
        street = l.street,
        business = l.business
    ) {
        initIterableFieldByObjectField()
    }

    /**
     * Builds a merge result: the rendered strings fill the Location fields, id is blank, and the
     * candidate lists are adopted.
     */
    private constructor(
        country: String?,
        province: String?,
        city: String?,
        district: String?,
        street: String?,
        business: Business?,
        iterableField: List<MutableList<String>>,
        businesses: List<Business>
    ) : super(
        id = "",
        country = country,
        province = province,
        city = city,
        district = district,
        street = street,
        business = business?.business
    ) {
        // addAll copies only the outer list; the per-level lists remain the caller's objects, here
        // location1's.
        this.iterableField.addAll(iterableField)
        this.businesses.addAll(businesses)
    }

    private fun initIterableFieldByObjectField() {
        // one list per string field, business is kept separately
        for (i in 0 until FIELD_COUNT - 1)
            iterableField.add(mutableListOf())
        // A null field becomes "", which mergeToStr treats as an empty level that stops rendering.
        iterableField[COUNTRY].add(country.orEmpty())
        iterableField[PROVINCE].add(province.orEmpty())
        iterableField[CITY].add(city.orEmpty())
        iterableField[DISTRICT].add(district.orEmpty())
        iterableField[STREET].add(street.orEmpty())
        business?.let { businesses.add(Business(it)) }
    }

    /**
     * Compares by list content, which lets distinct() drop duplicate businesses.
     */
    private class Business(val business: List<String>) {
        override fun equals(other: Any?) =
            if (other is Business) other.business == business else super.equals(other)

        override fun hashCode() = business.hashCode()
    }

    companion object {
        /**
         * Five string levels plus business; iterableField uses only the first five slots, while
         * BUSINESS indexes the results array.
         */
        const val FIELD_COUNT = 6 // object fields
        const val COUNTRY = 0 //index
        const val PROVINCE = 1
        const val CITY = 2
        const val DISTRICT = 3
        const val STREET = 4
        const val BUSINESS = 5

        fun mergeWithTopLevelLocation(l1: Location?, l2: Location?): Location? {
            // Both null gives a fresh instance; if only one is null, the other is returned
            // unwrapped.
            return if (l1 == null && l2 == null) MergeableLocation()
            else if (l1 == null) l2
            else if (l2 == null) l1
            else {
                val location1 = if (l1 !is MergeableLocation) MergeableLocation(l1) else l1
                val location2 = if (l2 !is MergeableLocation) MergeableLocation(l2) else l2
                //merge location1, location2
                for (i in COUNTRY..STREET) {
                    // Merges in place, so an l1 that is already a MergeableLocation has its own
                    // candidates changed.
                    mergeToListAndDistinct(location1.iterableField[i], location2.iterableField[i])
                }
                mergeToListAndDistinct(location1.businesses, location2.businesses)

                val results = mutableListOf<Any?>()
                (0 until FIELD_COUNT).forEach { _ ->
                    results.add(null)
                }
                // Once a level resolves, every deeper level is blanked: countries [X] and
                // provinces [A, B] give X, "A和B", then "" for city, district and street.
                var resolved = false
                (COUNTRY..STREET).forEach {
                    if (resolved) {
                        results[it] = ""
                    } else {
                        val res = mergeToStr(location1.iterableField[it])
                        resolved = resolved || res.second
                        results[it] = res.first
                    }
                }
                // The business is rendered only if all five levels had exactly one non-empty
                // candidate.
                if (!resolved) {
                    results[BUSINESS] = mergeBusiness(location1.businesses).first
                } else {
                    results[BUSINESS] = null
                }

                MergeableLocation(
                    country = results[COUNTRY] as String?,
                    province = results[PROVINCE] as String?,
                    city = results[CITY] as String?,
                    district = results[DISTRICT] as String?,
                    street = results[STREET] as String?,
                    business = results[BUSINESS] as Business?,
                    iterableField = location1.iterableField,
                    businesses = location1.businesses
                )
            }
        }

        private fun <T> mergeToListAndDistinct(src: MutableList<T>, des: MutableList<T>) {
            src.addAll(des)
            // Appends des, removes duplicates keeping first occurrences, and keeps at most three:
            // [a, b] plus [b, c, d] becomes [a, b, c].
            val after = src.distinct().subList(0, minOf(src.distinct().size, 3))
            src.clear()
            src.addAll(after)
        }

        private fun mergeToStr(list: List<String>): Pair<String, Boolean> {
            // Any "" candidate yields "" and resolves the level. One candidate is returned as is
            // and leaves deeper levels open. Two are joined with 和, and three also get 等; both
            // cases resolve. An empty list also yields "" resolved.
            return if (list.contains(""))
                "" to true
            else {
                if (list.size == 1)
                    list[0] to false
                else if (list.size == 2)
                    list[0] + "和" + list[1] to true
                else if (list.size == 3)
                    list[0] + "和" + list[1] + "等" to true
                else "" to true
            }
        }

        @Suppress("UNUSED")
        private fun mergeToStrRegardEmptyAsLocation(list: List<String>): Pair<String, Boolean> {
            var resolved = false
            val des = if (list.contains("")) {
                list.toMutableList().filter {
                    it != ""
                }.toList().also { resolved = true }
            } else list
            return if (des.size == 1)
                des[0] to resolved
            else if (des.size == 2)
                des[0] + "和" + des[1] to true
            else if (des.size == 3)
                des[0] + "和" + des[1] + "等" to true
            else "" to true
        }

        /**
         * Same size rules as mergeToStr but on lists, where + concatenates: [p] and [q] become [p,
         * 和, q]. An empty list gives null.
         */
        private fun mergeBusiness(list: List<Business>): Pair<Business?, Boolean> {
            return if (list.size == 1)
                list[0] to false
            else if (list.size == 2)
                Business(list[0].business + "和" + list[1].business) to true
            else if (list.size == 3)
                Business(list[0].business + "和" + list[1].business + "等") to true
            else null to true
        }
    }
}
