/*
 * Fetches face results for the given numeric ids remotely, declaring EPError on failure.
 */
package cn.lorriren.cv.domain.people.repository

import cn.lorriren.cv.domain.people.entity.FaceResult
import cn.lorriren.utils.exception.EPError

interface RemoteFaceRepository {

    @Throws(EPError::class)
    fun getRemoteFace(ids: List<Long>): List<FaceResult>

}
