/*
 * Subclassing TypeToken captures the PostCard type for Gson deserialization.
 */
package com.ss.android.evvidex.detail.controller

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.model.bean.PostCard

class PostCardTypeToken : TypeToken<PostCard>() {

}
