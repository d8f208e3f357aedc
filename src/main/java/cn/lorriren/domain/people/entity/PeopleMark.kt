/*
 * Models a tagged person with a relation, an optional cover and name, and lists of cluster centers
 * and cluster ids. One factory builds a local mark with a fresh id from Tag.generateId. The other
 * reuses a cloud id and maps a relation description string back to a Relation constant. Equality
 * and hashing use only localId, so copies that differ in clusters, cover or name still compare
 * equal.
 */
package cn.lorriren.domain.people.entity

import android.text.TextUtils

import cn.lorriren.domain.core.entity.Tag

data class PeopleMark(
    val localId: Long,
    val relation: Relation,
    val cover: PeopleCover?,
    val name: String?,
    val centers: List<ClusterCenter> = emptyList(),
    val clusters: List<Long> = emptyList(),
    val isVisible: Boolean = true,
) {
    /**
     * desc is the text that createFromCloud matches against; value is a numeric code per relation,
     * with Other set to 100 rather than the next number in sequence.
     */
    enum class Relation(var desc: String, var value: Int) {
        Unknown("未知", 0),
        MySelf("本人", 1),
        Father("爸爸", 2),
        Mather("妈妈", 3),
        Mate("伴侣", 4),
        Child("孩子", 5),
        Friend("好友", 6),
        Relative("亲戚", 7),
        Other("其他", 100);

        override fun toString(): String {
            return StringBuffer("Relation{")
                .append("desc='").append(desc).append('\'')
                .append('}').toString()
        }
    }

    companion object {
        /**
         * A null relation becomes Unknown; cover starts null, and centers and clusters start
         * empty.
         */
        fun createFromLocal(name: String?, relation: Relation?): PeopleMark {

            return PeopleMark(
                Tag.generateId(),
                relation ?: Relation.Unknown,
                null,
                name
            )
        }

        fun createFromCloud(name: String?, cloudId: Long, relation: String?, visible: Boolean): PeopleMark {
            // Compares the incoming string with each constant's desc in turn. TextUtils.equals
            // accepts null, so a null or unrecognized string falls through to Unknown.
            val res = when {
                TextUtils.equals(relation, Relation.Child.desc) -> Relation.Child
                TextUtils.equals(relation, Relation.MySelf.desc) -> Relation.MySelf
                TextUtils.equals(relation, Relation.Father.desc) -> Relation.Father
                TextUtils.equals(relation, Relation.Mather.desc) -> Relation.Mather
                TextUtils.equals(relation, Relation.Mate.desc) -> Relation.Mate
                TextUtils.equals(relation, Relation.Friend.desc) -> Relation.Friend
                TextUtils.equals(relation, Relation.Relative.desc) -> Relation.Relative
                TextUtils.equals(relation, Relation.Other.desc) -> Relation.Other
                else -> Relation.Unknown
            }
            return PeopleMark(
                cloudId,
                res,
                null,
                name,
                isVisible = visible,
            )
        }
    }

    override fun toString(): String {
        return "PeopleMark(localId=$localId, relation=$relation, cover=$cover, name=$name, centers=$centers, clusters=$clusters, isVisible=$isVisible)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PeopleMark
        return localId == other.localId
    }

    /**
     * Uses only the low 32 bits of the id; this stays consistent with equals, because equal ids
     * always give equal hashes.
     */
    override fun hashCode(): Int = localId.toInt()
}
