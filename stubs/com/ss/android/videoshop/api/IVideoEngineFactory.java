// Stand-in for the maker's videoshop engine factory (video SDK, served by no registry): makes
// the engine a controller plays an entity with.
package com.ss.android.videoshop.api;

import android.content.Context;

import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.TTVideoEngine;

public interface IVideoEngineFactory {
    TTVideoEngine newVideoEngine(Context context, PlayEntity playEntity);
}
