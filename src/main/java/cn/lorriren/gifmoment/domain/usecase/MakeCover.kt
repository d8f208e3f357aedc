/*
 * Builds a moment's cover GIF at moment.coverGifPath() through MakeGif and passes its progress
 * percentages through. Only when encoding completes is the moment flagged hasCover and saved with
 * update; an error leaves the flag and stored moment untouched.
 */
package cn.lorriren.gifmoment.domain.usecase

import cn.lorriren.gifmoment.domain.di.gifMomentComponent
import cn.lorriren.gifmoment.domain.entity.GifMoment
import cn.lorriren.gifmoment.domain.entity.GifOption
import cn.lorriren.gifmoment.domain.repository.GifMomentRepository
import io.reactivex.Observable

class MakeCover(
    private val gifMomentRepository: GifMomentRepository = gifMomentComponent().momentRepository,
    private val makeGif: MakeGif = gifMomentComponent().makeGif
) {
    fun make(moment: GifMoment, option: GifOption): Observable<Int> {
        return makeGif.make(moment, option, moment.coverGifPath()).doOnComplete {
            moment.hasCover = true
            gifMomentRepository.update(moment)
        }
    }
}
