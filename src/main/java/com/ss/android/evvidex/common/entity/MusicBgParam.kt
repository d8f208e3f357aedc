/*
 * Serializable holder for an optional BgModel.BgModelPosition, which is null when none is given.
 */
package com.ss.android.evvidex.common.entity

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.photomovie.model.BgModel
import java.io.Serializable

@KeepClassAndMembers
class MusicBgParam(var position: BgModel.BgModelPosition? = null) : Serializable
