/*
 * Holds the flag checked before copying smash files from assets.
 */
package com.ss.android.evvidex.smash.ndk

object SmashConsts {
    var mSmashCopySuccess = 0
}
