package com.ss.android.evvidex.feed.util

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the recommended-user rows. Its callers only tune the inherited durations (for
 * example a longer change animation), so it adds nothing to DefaultItemAnimator.
 */
open class ExtendDefaultItemAnimator : DefaultItemAnimator()
