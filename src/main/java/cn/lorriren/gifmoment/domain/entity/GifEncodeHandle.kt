/*
 * Tracks one GIF encode job: its output path, options, and progress as finishCount out of
 * allCount.
 */
package cn.lorriren.gifmoment.domain.entity

class GifEncodeHandle(val path: String,val allCount:Int ,val gifOption: GifOption) {
    var handleObject: Any? = null
    override fun toString(): String {
        return "path:$path gifOption:$gifOption finish:$finishCount all:$allCount"
    }
    var finishCount = 0
}
