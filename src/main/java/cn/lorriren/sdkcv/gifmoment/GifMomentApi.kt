/*
 * Declares the GIF moment operations: reading moments, starting a refresh, and making a GIF or a
 * cover, with progress emitted as Int values.
 */
package cn.lorriren.sdkcv.gifmoment

import cn.lorriren.gifmoment.domain.entity.GifMoment
import cn.lorriren.gifmoment.domain.entity.GifOption
import io.reactivex.Observable

interface GifMomentApi {
    fun getMoments(): Observable<List<GifMoment>>
    fun getMoment(momentId: String): GifMoment?
    fun refreshMoments()
    fun makeGif(moment: GifMoment, gifOption: GifOption, path: String): Observable<Int>
    fun makeCover(moment: GifMoment, gifOption: GifOption): Observable<Int>
}
