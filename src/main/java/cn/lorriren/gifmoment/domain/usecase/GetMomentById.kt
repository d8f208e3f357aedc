/*
 * Looks up one moment by id by delegating straight to the repository, which defaults to
 * gifMomentComponent()'s; a null result is returned unchanged.
 */
package cn.lorriren.gifmoment.domain.usecase

import cn.lorriren.gifmoment.domain.di.gifMomentComponent
import cn.lorriren.gifmoment.domain.entity.GifMoment
import cn.lorriren.gifmoment.domain.repository.GifMomentRepository

class GetMomentById(
    val repository: GifMomentRepository = gifMomentComponent().momentRepository
) {
    fun get(id: String): GifMoment? {
        return repository.getById(id)
    }
}
