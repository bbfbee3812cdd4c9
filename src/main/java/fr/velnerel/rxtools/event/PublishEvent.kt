package fr.velnerel.rxtools.event

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

open class PublishEvent<T>(private val defaultValue: T? = null) {
    private var subject: PublishSubject<T> = PublishSubject.create()

    // The default value goes first to each subscriber, since none listens yet at construction.
    fun getObs(): Observable<T> {
        return if (defaultValue != null) subject.startWith(defaultValue) else subject
    }

    fun set(t: T) {
        subject.onNext(t)
    }

    /**
     * Once this error is sent the subject is terminated, and later set calls reach no subscriber.
     */
    fun onError(throwable: Throwable) {
        subject.onError(throwable)
    }
}
