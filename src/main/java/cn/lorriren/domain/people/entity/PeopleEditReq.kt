/*
 * Edit requests for a PeopleMark, where each subclass turns one user action into a new mark
 * through apply and a Change record through describe. apply does not change the fields of its
 * argument. Instead it stores item.copy(...) with one property changed into the peopleMark field,
 * and the edited mark is read from there afterwards. describe reads peopleMark, so it reports the
 * localId of whatever mark is stored at the time it is called. Create is the exception: its mark
 * is built up front and its apply does nothing.
 */
package cn.lorriren.domain.people.entity

import cn.lorriren.domain.core.entity.AbsEditReq
import cn.lorriren.domain.core.entity.Change

abstract class PeopleEditReq(
        var peopleMark: PeopleMark
) : AbsEditReq<PeopleMark> {

    /**
     * The mark is built by PeopleMark.createFromLocal when the request is constructed, so its
     * localId is known before apply or describe runs.
     */
    class Create(
            name: String?,
            relation: PeopleMark.Relation?
    ) : PeopleEditReq(
            PeopleMark.createFromLocal(
                    name, relation
            )
    ) {
        /**
         * Nothing to merge, because the new mark already sits in peopleMark.
         */
        override fun apply(item: PeopleMark) {
            // ignore
        }

        override fun describe(): Change<Long, Long> {
            return Change.PeopleCreate(
                    peopleMark.localId, peopleMark.localId
            )
        }
    }

    class UpdateName(
            peopleMark: PeopleMark,
            private val name: String
    ) : PeopleEditReq(peopleMark) {

        /**
         * The copy starts from the item passed in, not from the mark given at construction, so all
         * fields other than name come from item.
         */
        override fun apply(item: PeopleMark) {
            peopleMark =
                    item.copy(
                            name = name
                    )
        }

        override fun describe(): Change<Long, String> {
            return Change.PeopleUpdateName(
                    peopleMark.localId, name
            )
        }
    }

    class UpdateRelation(
            peopleMark: PeopleMark,
            private val relation: PeopleMark.Relation
    ) : PeopleEditReq(peopleMark) {

        override fun apply(item: PeopleMark) {
            peopleMark =
                    item.copy(
                            relation = relation
                    )
        }

        override fun describe(): Change<Long, PeopleMark.Relation> {
            return Change.PeopleUpdateRelation(
                    peopleMark.localId, relation
            )
        }
    }

    class MarkPeopleIs(
            peopleMark: PeopleMark,
            val peopleIs: People
    ) : PeopleEditReq(peopleMark) {

        override fun apply(item: PeopleMark) {
            val cluster = peopleIs.cluster
            // The array is non-null by type, so this check only fails when peopleIs has a cluster
            // with a center. A marked person has no cluster, so peopleMark is left as given.
            if (cluster?.center?.center == null) {
                return
            }
            val centers = item.centers
            val clusterCenter = peopleIs.cluster!!.center!!
            peopleMark =
                    item.copy(
                            centers = centers + clusterCenter
                    )
        }

        override fun describe(): Change<Long, ClusterCenter> {
            // The value is null when peopleIs has no cluster or center, even though apply then
            // changed nothing.
            return Change.PeopleMarkIs(
                    peopleMark.localId, peopleIs.cluster?.center
            )
        }
    }

    class MarkPeopleNotIs(
            peopleMark: PeopleMark,
            private val peopleNotIs: People
    ) : PeopleEditReq(peopleMark){

        override fun apply(item: PeopleMark) {
            val cluster = peopleNotIs.cluster
            // As in MarkPeopleIs, only an unmarked person with a center leads to a change.
            if (cluster?.center?.center == null) {
                return
            }
            val centers = item.centers
            val center = peopleNotIs.cluster!!.center!!
            // Removal matches by ClusterCenter equality, which compares the array by reference. So
            // only a center that is the same instance is removed, and a copy with equal values
            // stays.
            peopleMark =
                    item.copy(
                            centers = centers - center
                    )
        }

        override fun describe(): Change<Long, Long> {
            // Records a removal keyed by the other person's id, which for an unmarked person is
            // its cluster id.
            return Change.PeopleRemove(
                    peopleMark.localId, peopleNotIs.id
            )
        }
    }

    class Hide(
            peopleMark: PeopleMark
    ) : PeopleEditReq(peopleMark) {

        override fun apply(item: PeopleMark) {
            // Hide and Show differ only in the isVisible value they copy in, and both describe the
            // change with the mark's localId in both fields.
            peopleMark =
                    item.copy(
                            isVisible = false
                    )
        }

        override fun describe(): Change<Long, Long> {
            return Change.PeopleHide(
                    peopleMark.localId, peopleMark.localId
            )
        }
    }

    class Show(
            peopleMark: PeopleMark
    ) : PeopleEditReq(peopleMark) {

        override fun apply(item: PeopleMark) {
            peopleMark =
                    item.copy(
                            isVisible = true
                    )
        }

        override fun describe(): Change<Long, Long> {
            return Change.PeopleShow(
                    peopleMark.localId, peopleMark.localId
            )
        }
    }
}
