/*
 * Marker type shared by the comment spans; it declares no members.
 */
package com.ss.android.evvidex.comment.rich.span

interface TCRichSpan {
}
