/*
 * Declares a page-id getter with a default body, so implementers need not override it.
 */
package com.ss.android.evvidex.detail.controller

interface IHasContentId {
    fun getPageId(): String = ""
}
