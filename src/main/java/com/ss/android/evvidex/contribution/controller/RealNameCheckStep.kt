/*
 * Runs the fragment's real-name verification check and invokes the stored callback when the check
 * calls back.
 */
package com.ss.android.evvidex.contribution.controller

class RealNameCheckStep constructor(private val fragment: ContributionDetailFragment, private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        fragment.checkNeedRealNameVerified {
            callback()
        }
    }
}
