/*
 * Runs the PhotoScanner, which is gifMomentComponent()'s scanner unless another is passed in.
 */
package cn.lorriren.gifmoment.domain.usecase

import cn.lorriren.gifmoment.domain.di.gifMomentComponent
import cn.lorriren.gifmoment.domain.entity.PhotoScanner

class StartMomentRecommand(
    val photoScanner: PhotoScanner = gifMomentComponent().photoScanner
) {
    fun start() {
        photoScanner.run()
    }
}
