package com.ss.android.evvidex.tuku.auth.model

import java.io.Serializable

/**
 * Defaults to false, so a model whose field is never set reads as not certified.
 */
class AuthResultModel : Serializable {
    //Whether the certification is successful
    var valid: Boolean = false
}
