/*
 * Each invoke returns a new, empty map from string keys to lists of integers.
 */
package com.ss.android.evvidex.publish.controller

object FilterProgressMapFactory : () -> HashMap<String, MutableList<Int>> {

    override fun invoke(): HashMap<String, MutableList<Int>> {
        return HashMap<String, MutableList<Int>>()
    }
}
