/*
 * Lets a type read and set a nullable MusicBgParam.
 */
package com.ss.android.evvidex.common.entity

interface IMusicBg {
    var bgParam: MusicBgParam?
}
