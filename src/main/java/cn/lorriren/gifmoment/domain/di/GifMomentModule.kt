/*
 * Builds the use cases and repositories behind GifMomentComponent, each lazily on first access, so
 * one instance is reused afterwards. Only GetMoments receives the moment repository; the other use
 * cases and the scanner are built without arguments.
 */
package cn.lorriren.gifmoment.domain.di

import cn.lorriren.gifmoment.domain.entity.PhotoScanner
import cn.lorriren.gifmoment.domain.repository.GifEncodeRepo
import cn.lorriren.gifmoment.domain.repository.GifMomentRepository
import cn.lorriren.gifmoment.domain.usecase.GetMomentById
import cn.lorriren.gifmoment.domain.usecase.GetMoments
import cn.lorriren.gifmoment.domain.usecase.MakeCover
import cn.lorriren.gifmoment.domain.usecase.MakeGif
import cn.lorriren.gifmoment.domain.usecase.StartMomentRecommand

class GifMomentModule(private val gifMomentRepository: GifMomentRepository,private val gifEncodeRepo: GifEncodeRepo) : GifMomentComponent {
    override val getMoments by lazy { GetMoments(gifMomentRepository) }
    override val getMomentById by lazy { GetMomentById() }
    override val startMomentRecommend by lazy { StartMomentRecommand() }
    override val makeGif by lazy { MakeGif() }
    override val makeCover by lazy { MakeCover() }
    override val photoScanner by lazy { PhotoScanner() }
    /**
     * The lazy block only returns the constructor argument, so callers share the injected
     * repository object.
     */
    override val momentRepository: GifMomentRepository by lazy { gifMomentRepository
    }
    override val encodeRepo: GifEncodeRepo by lazy { gifEncodeRepo
    }
}
