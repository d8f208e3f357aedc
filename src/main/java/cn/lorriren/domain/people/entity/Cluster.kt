/*
 * Mutable group of face ids with an optional cover and center vector. `create` gives each new
 * cluster a fresh id from Tag.generateId and keeps the given id list.
 */
package cn.lorriren.domain.people.entity

import cn.lorriren.domain.core.entity.Tag

class Cluster {
    var id: Long = 0
    var cover: PeopleCover? = null
    var coverFaceId: Long = 0
    var center: ClusterCenter? = null
    var faceIds: List<Long> = emptyList()
    var replaceClusters: MutableList<Cluster> = ArrayList()

    /**
     * Prints only how many face ids there are, not the ids themselves.
     */
    override fun toString(): String {
        return "Cluster{" +
                "id=" + id +
                ", faceIds=" + faceIds.size +
                '}'
    }

    companion object {
        private const val TAG = "Cluster"

        @JvmStatic
        fun create(featureIds: List<Long>): Cluster {
            val cluster = Cluster()
            cluster.id = Tag.generateId()
            // The list is stored by reference, not copied, so later changes to a mutable list
            // passed in show up here.
            cluster.faceIds = featureIds
            return cluster
        }
    }
}
