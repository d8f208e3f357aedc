/*
 * Marker type with no state; an instance carries nothing but its type.
 */
package com.ss.android.evvidex.common.eventbus

class SignTkAgreementSuccessEvent {
}
