/*
 * Declares resume and pause hooks, each given an enterFrom string, for implementers to react to.
 */
package com.ss.android.evvidex.main.controller

interface IMainActivityFragment {
    fun onMainActivityResume(enterFrom: String)

    fun onMainActivityPause(enterFrom: String)
}
