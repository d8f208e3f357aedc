/*
 * Gives the wait in milliseconds before retry 1 to 4, from 1 s up to 30 s; any other count gets
 * INVALID_TIME.
 */
package cn.lorriren.sync.entity

const val INVALID_TIME = -1L
private const val SECONDS = 1000L

fun getWaitTime(retryCount: Int): Long {
    return when (retryCount) {
        1 -> 1 * SECONDS
        2 -> 3 * SECONDS
        3 -> 10 * SECONDS
        4 -> 30 * SECONDS
        else -> INVALID_TIME
    }
}
