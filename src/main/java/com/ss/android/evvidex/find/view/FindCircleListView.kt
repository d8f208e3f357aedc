/*
 * Binds the generic circle list view to TagModel items; callers still supply the adapter and
 * callbacks through init.
 */
package com.ss.android.evvidex.find.view

import android.content.Context
import android.util.AttributeSet

import com.ss.android.evvidex.common.model.bean.TagModel

class FindCircleListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseFindCircleListView<TagModel>(context, attrs, defStyleAttr)
