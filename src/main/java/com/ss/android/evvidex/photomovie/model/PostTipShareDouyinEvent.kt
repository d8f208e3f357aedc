/*
 * Holds one PostCard as a read-only value and has no behavior of its own.
 */
package com.ss.android.evvidex.photomovie.model

import com.ss.android.evvidex.common.model.bean.PostCard

class PostTipShareDouyinEvent (val postCard: PostCard){
}
