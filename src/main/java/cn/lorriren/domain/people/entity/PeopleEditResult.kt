/*
 * Outcome of a people edit: a success flag plus a message that defaults to empty.
 */
package cn.lorriren.domain.people.entity

data class PeopleEditResult(
        val isOk: Boolean,
        val msg: String = ""
)
