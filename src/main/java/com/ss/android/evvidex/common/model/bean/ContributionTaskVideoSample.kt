/*
 * Element type of a task's video_demos list; it declares no fields.
 */
package com.ss.android.evvidex.common.model.bean

import java.io.Serializable

class ContributionTaskVideoSample : Serializable
