/*
 * Storage contract for moments: getAll streams the list as an Observable, while single lookups,
 * inserts, updates and removal are plain synchronous calls.
 */
package cn.lorriren.gifmoment.domain.repository

import cn.lorriren.gifmoment.domain.entity.GifMoment
import io.reactivex.Observable

interface GifMomentRepository {
    fun getAll(): Observable<List<GifMoment>>
    fun getById(id: String): GifMoment?
    fun insert(moments: List<GifMoment>)
    fun removeAll()
    fun update(moment: GifMoment)
}
