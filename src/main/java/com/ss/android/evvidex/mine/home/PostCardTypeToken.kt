/*
 * A Gson TypeToken that captures the PostCard type for deserialization.
 */
package com.ss.android.evvidex.mine.home

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.model.bean.PostCard

class PostCardTypeToken : TypeToken<PostCard>()
