package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.detail.model.ImagePreviewAdapter

/**
 * Full-screen pager over the images of the extras' "image_list", opened at "current_position".
 */
class ImagePreviewActivity : BaseActivity() {

    override fun getViewLayout(): Int = R.layout.activity_image_preview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val images = intent.getStringArrayListExtra("image_list") ?: arrayListOf()
        val adapter = ImagePreviewAdapter(this, this)
        adapter.setList(images)
        val pager = findViewById<ViewPager>(R.id.image_preview_pager)
        pager.adapter = adapter
        pager.currentItem = intent.getIntExtra("current_position", 0).coerceAtLeast(0)
    }

    override fun firstLoad() {
    }
}
