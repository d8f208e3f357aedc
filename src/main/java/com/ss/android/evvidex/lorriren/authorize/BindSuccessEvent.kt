package com.ss.android.evvidex.lorriren.authorize

/**
 * Posted on the EventBus once the account is linked to the cloud album.
 */
class BindSuccessEvent(val type: Int)
