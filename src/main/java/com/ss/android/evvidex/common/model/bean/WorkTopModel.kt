/*
 * Adds nothing to `BaseEntity` beyond the `Serializable` marker and the keep annotation.
 */
package com.ss.android.evvidex.common.model.bean

import com.ss.android.evvidex.common.entity.BaseEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class WorkTopModel : BaseEntity(), Serializable
