/*
 * A Gson TypeToken that keeps the VideoCard type for deserialization at runtime.
 */
package com.ss.android.evvidex.mine.home

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.model.bean.VideoCard

class VideoCardTypeToken : TypeToken<VideoCard>()
