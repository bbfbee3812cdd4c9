/*
 * Values passed to set reach only current subscribers of obs; earlier values are not replayed.
 */
package fr.sybelor.martinprotect.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class PublishEvents<T> {

    private val subject = PublishSubject.create<T>()

    val obs: Observable<T>
        get() = subject

    fun set(t: T) {
        subject.onNext(t)
    }
}
