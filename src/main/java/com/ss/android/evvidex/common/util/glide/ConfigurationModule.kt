/*
 * A Glide module that sets the tag id Glide uses on views and prefers full-colour decoding, with
 * no custom components registered.
 */
package com.ss.android.evvidex.common.util.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.GlideModule
import com.bumptech.glide.request.target.ViewTarget
import com.ss.android.evvidex.R

/**
 * Configuration module for Glide
 */
class ConfigurationModule : GlideModule {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Glide keeps its request under this id, which leaves each view's default tag free for the
        // app.
        ViewTarget.setTagId(R.id.glide_tag_id)
        // ARGB_8888 keeps alpha and full colour depth at four bytes per pixel.
        builder?.decodeFormat = DecodeFormat.PREFER_ARGB_8888
    }

    override fun registerComponents(context: Context, glide: Glide) {
        // currently nothing to change
    }
}
