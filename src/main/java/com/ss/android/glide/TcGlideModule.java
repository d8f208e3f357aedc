/*
 * Registers an app-wide Glide module whose options set a fixed view tag id, so Glide's view
 * targets store their request under that id rather than the default tag.
 */
package com.ss.android.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.ss.android.apm.R;

@GlideModule
public class TcGlideModule extends AppGlideModule {

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    super.applyOptions(context, builder);

    ViewTarget.setTagId(R.id.glide_tag_id);
  }
}
