/*
 * Returns whatever MovieMaker the MovieMakerFactory singleton produces, each time it is invoked.
 */
package com.ss.android.evvidex.publish.beat

import unnamed.MovieMaker
import unnamed.MovieMakerFactory

object MovieMakerProvider: () -> MovieMaker {
    override fun invoke(): MovieMaker {
        return MovieMakerFactory.instance().movieMaker()
    }
}
