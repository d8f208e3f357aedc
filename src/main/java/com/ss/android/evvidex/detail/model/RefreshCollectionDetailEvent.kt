/*
 * Immutable value event carrying collection, tag and page-refer strings, with data-class equality
 * and copying.
 */
package com.ss.android.evvidex.detail.model

import kotlin.jvm.JvmField

data class RefreshCollectionDetailEvent(
        @JvmField val collectionId: String,
        @JvmField val tagId: String,
        @JvmField val pageRefer: String
)
