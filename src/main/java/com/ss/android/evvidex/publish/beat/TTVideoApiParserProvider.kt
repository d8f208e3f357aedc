/*
 * Factory function that produces a new TTVideoAPIParser on every invocation.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.common.video.TTVideoAPIParser

object TTVideoApiParserProvider: () -> TTVideoAPIParser {
    override fun invoke(): TTVideoAPIParser {
        return TTVideoAPIParser()
    }
}
