/*
 * Implements GifMomentApi by handing each call to a use case taken from gifMomentComponent(). The
 * component is looked up on every call, and this class holds no state of its own.
 */
package cn.lorriren.sdkcv.gifmoment

import cn.lorriren.gifmoment.domain.di.gifMomentComponent
import cn.lorriren.gifmoment.domain.entity.GifMoment
import cn.lorriren.gifmoment.domain.entity.GifOption
import io.reactivex.Observable

class GifMomentApiImpl : GifMomentApi {

    override fun getMoments(): Observable<List<GifMoment>> {
        return gifMomentComponent().getMoments.getAll()
    }

    override fun getMoment(momentId: String): GifMoment? {
        return gifMomentComponent().getMomentById.get(momentId)
    }

    override fun refreshMoments() {
        // The Observable from getMoments() is where refreshed moments are read; this call returns
        // nothing.
        gifMomentComponent().startMomentRecommend.start()
    }

    override fun makeGif(moment: GifMoment, gifOption: GifOption, path: String): Observable<Int> {
        return gifMomentComponent().makeGif.make(moment, gifOption, path)
    }

    override fun makeCover(moment: GifMoment, gifOption: GifOption): Observable<Int> {
        return gifMomentComponent().makeCover.make(moment, gifOption)
    }
}
