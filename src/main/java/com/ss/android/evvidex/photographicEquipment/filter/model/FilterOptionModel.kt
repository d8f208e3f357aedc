/*
 * Holds one selectable filter option; isChecked is the only mutable field, so selection state
 * changes in place.
 */
package com.ss.android.evvidex.photographicEquipment.filter.model

import java.io.Serializable
import kotlin.jvm.JvmField

data class FilterOptionModel(
    @JvmField
    val optionType: String = "",
    @JvmField
    val name: String = "",
    @JvmField
    val isSingleChoice: Boolean = false,
    @JvmField
    var isChecked: Boolean = false,
) : Serializable
