/*
 * Wraps a BehaviorSubject: set pushes values, obs exposes the subject, and each new subscriber
 * first receives the latest value.
 */
package fr.velnerel.rxtools.event

import io.reactivex.subjects.BehaviorSubject

open class BehaviorEvent<T>(defaultValue: T? = null) {
    private var subject: BehaviorSubject<T>

    init {
        // If the default is null, subscribers receive nothing until the first set call.
        subject = if (defaultValue != null) BehaviorSubject.createDefault(defaultValue) else BehaviorSubject.create()
    }

    fun set(t: T) {
        subject.onNext(t)
    }

    val obs: BehaviorSubject<T>
        get() = subject

    /**
     * After this, the subject is terminated and later set calls reach no subscriber.
     */
    fun onError(throwable: Throwable) {
        subject.onError(throwable)
    }
}
