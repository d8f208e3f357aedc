/*
 * Immutable event holding one flag, show, for the publish entry overlay.
 */
package com.ss.android.evvidex.main.entry

class ShowPublishEntryEvent(val show : Boolean)
