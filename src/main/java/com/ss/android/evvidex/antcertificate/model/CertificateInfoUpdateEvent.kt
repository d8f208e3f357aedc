/*
 * Immutable event carrying one enabled flag, compared by value.
 */
package com.ss.android.evvidex.antcertificate.model

data class CertificateInfoUpdateEvent(val isEnabled: Boolean)
