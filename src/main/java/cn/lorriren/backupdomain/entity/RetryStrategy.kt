/*
 * Maps retry counts 1 to 3 to 500, 1000 and 1500; any other count, even zero, gets 2000.
 */
package cn.lorriren.backupdomain.entity

private const val MS = 1L
fun getWaitTime(retryCount: Int): Long {
    return when (retryCount) {
        1 -> 500 * MS
        2 -> 1000 * MS
        3 -> 1500 * MS
        else -> 2000 * MS
    }
}
