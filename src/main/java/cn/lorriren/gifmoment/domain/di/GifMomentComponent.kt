/*
 * Lists the repositories, scanner and use cases that the GIF moment feature reaches through one
 * globally held component.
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

interface GifMomentComponent {
    val momentRepository: GifMomentRepository
    val encodeRepo: GifEncodeRepo

    val photoScanner: PhotoScanner

    val getMoments: GetMoments
    val getMomentById: GetMomentById
    val makeCover: MakeCover
    val makeGif: MakeGif
    val startMomentRecommend: StartMomentRecommand

    companion object {
        /**
         * Must be assigned before first use, because reading it earlier throws
         * UninitializedPropertyAccessException; every gifMomentComponent() call returns this same
         * object.
         */
        lateinit var instance: GifMomentComponent
    }

}
