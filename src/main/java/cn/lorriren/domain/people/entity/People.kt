/*
 * Wraps either a PeopleMark (TYPE_MARK) or a Cluster (TYPE_UNMARK). The constructor used fixes
 * which one, and id, name, cover, visibility and tags branch on that type. The `!!` reads rely on
 * each constructor setting exactly the field that matches its type. Equality and hashing use only
 * the derived id.
 */
package cn.lorriren.domain.people.entity

class People {

    val type: Int
    val peopleMark: PeopleMark?
    val cluster: Cluster?

    val id: Long
        get() = when (type) {
            TYPE_MARK -> peopleMark!!.localId
            TYPE_UNMARK -> cluster!!.id
            else -> -1
        }

    val name: String?
        get() = when (type) {
            TYPE_MARK -> peopleMark!!.name
            else -> ""
        }

    val cover: PeopleCover?
        get() = when (type) {
            TYPE_MARK -> peopleMark!!.cover
            TYPE_UNMARK -> cluster!!.cover
            else -> null
        }

    /**
     * Volatile, so a count written through onCountChg on one thread is seen by readers on other
     * threads.
     */
    @Volatile
    var count = 0
    val isVisible: Boolean
        get() = when (type) {
            // Unmarked people are always visible.
            TYPE_MARK -> peopleMark!!.isVisible
            else -> true
        }


    constructor(cluster: Cluster) {
        this.type = TYPE_UNMARK
        this.cluster = cluster
        this.peopleMark = null
    }

    constructor(peopleMark: PeopleMark) {
        this.type = TYPE_MARK
        this.cluster = null
        this.peopleMark = peopleMark
    }

    fun onCountChg(count: Int) {
        this.count = count
    }

    val tags: Collection<Long>
        get() {
            // A LinkedHashSet drops duplicate cluster ids and keeps them in insertion order. A
            // mark adds every id in its clusters, while an unmarked person adds only its own
            // cluster id.
            val res: MutableSet<Long> = LinkedHashSet()
            when (type) {
                TYPE_MARK -> res.addAll(peopleMark!!.clusters)
                TYPE_UNMARK -> res.add(cluster!!.id)
            }
            return res
        }

    override fun toString(): String {
        return "People{" +
                "localId=" + id +
                ", type=" + type +
                ", count=" + count +
                ", cover=" + cover +
                ", visible=" + isVisible +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val people = other as People

        // Only id is compared, so a marked person whose localId equals some cluster's id is equal
        // to that unmarked person.
        return id == people.id
    }

    override fun hashCode(): Int {
        // Keeps only the low 32 bits of the id, e.g. 4294967297 hashes to 1. This still matches
        // equals, because equal ids give equal hashes.
        return id.toInt()
    }

    companion object {
        const val TYPE_MARK = 1
        const val TYPE_UNMARK = 2
        const val PEOPLE_TYPE_CLOUD = 201
        const val PEOPLE_TYPE_LOCAL = 202
    }
}
