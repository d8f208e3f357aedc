/*
 * Emits once the list of every hashtag match in description: a # followed by 1 to 30 characters
 * that are neither # nor whitespace, plus one optional space.
 */
package com.ss.android.evvidex.publish.controller

import rx.Observable
import rx.Subscriber

class TopicContentStyleOnSubscribe<T>(private val description: String) : Observable.OnSubscribe<List<MatchResult>> {
    override  fun call(subscriber: Subscriber<in List<MatchResult>>) {
        subscriber.onNext("""#[^#\s]{1,30}\s?""".toRegex().findAll(description).toList())
    }

}
