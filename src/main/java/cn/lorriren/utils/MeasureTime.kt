package cn.lorriren.utils

/**
 * Runs [block] and returns the time it took in milliseconds.
 */
inline fun measureTime(block: () -> Unit): Double {
    val start = System.nanoTime()
    block()
    return (System.nanoTime() - start) / 1_000_000.0
}
