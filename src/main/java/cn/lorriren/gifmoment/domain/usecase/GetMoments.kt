/*
 * Passes through the repository's stream of all moments unchanged; unlike the sibling use cases,
 * the repository has no default and must be supplied.
 */
package cn.lorriren.gifmoment.domain.usecase

import cn.lorriren.gifmoment.domain.entity.GifMoment
import cn.lorriren.gifmoment.domain.repository.GifMomentRepository
import io.reactivex.Observable

class GetMoments(private val gifMomentRepository: GifMomentRepository) {
    fun getAll(): Observable<List<GifMoment>> {
        return gifMomentRepository.getAll()
    }
}
