/*
 * Event object whose only content is the PickCircleParam it carries.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.publish.circle.PickCircleParam

class PhotoPublishRecommendCircleUpdateEvent(val param: PickCircleParam)
