/*
 * Pairs one search index string with its mutable item list and selection flag.
 */
package com.ss.android.evvidex.detail.contributiontask.view.searcher

import java.util.ArrayList

class AlphabeticalIndexModel<T>(val searchIndex: String) {
    var items: ArrayList<T> = arrayListOf()
    var isSelected: Boolean = false
}
