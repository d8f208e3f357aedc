package com.ss.android.evvidex.main.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * The contribute button's animation plays once; when it ends it is played again a while later.
 */
class ProvidePhotoAnimatorListener(val mHeaderView: HomeHeaderView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        mHeaderView.postDelayed(ReplayProvidePhotoAnimation(this), REPLAY_DELAY_MS)
    }

    companion object {
        private const val REPLAY_DELAY_MS = 3000L
    }
}
