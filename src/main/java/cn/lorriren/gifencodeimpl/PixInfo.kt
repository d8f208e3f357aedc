/*
 * Holds a flat row-major ARGB pixel array with its width and height.
 */
package cn.lorriren.gifencodeimpl

data class PixInfo(
    val pix: IntArray,
    val width: Int,
    val height: Int
)
