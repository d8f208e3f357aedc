/*
 * A Runnable that restarts the photo button's Lottie animation through the listener's header.
 */
package com.ss.android.evvidex.main.view

class ReplayProvidePhotoAnimation(private val listener: ProvidePhotoAnimatorListener) : Runnable {
    override fun run() {
        listener.mHeaderView.providePhotoIv.playAnimation()
    }
}
