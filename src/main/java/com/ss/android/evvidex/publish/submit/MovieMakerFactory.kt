/*
 * Supplies a MovieMaker by asking the MovieMakerManager singleton on every call.
 */
package com.ss.android.evvidex.publish.submit

import unnamed.MovieMaker
import unnamed.MovieMakerManager

object MovieMakerFactory: () -> MovieMaker {
    override fun invoke(): MovieMaker {
        return MovieMakerManager.Companion.instance().movieMaker()
    }
}
