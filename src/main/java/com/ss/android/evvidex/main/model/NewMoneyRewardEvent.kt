package com.ss.android.evvidex.main.model

/**
 * Event carrying a money count and whether its red dot should be shown.
 */
class NewMoneyRewardEvent(val moneyCount: Int, val isRedDotVisible: Boolean)
