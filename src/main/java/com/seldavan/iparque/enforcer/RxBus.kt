/*
 * One PublishSubject carries every published object; listen filters it by class, and subscribers
 * see only events published after subscribing.
 */
package com.seldavan.iparque.enforcer

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T>listen(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }
}
