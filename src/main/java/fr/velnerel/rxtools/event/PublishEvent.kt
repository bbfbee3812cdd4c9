package fr.velnerel.rxtools.event

import io.reactivex.subjects.PublishSubject

open class PublishEvent<T>(defaultValue: T? = null) {
    private var subject: PublishSubject<T> = PublishSubject.create()

    init {
        if (defaultValue != null) {
            subject.onNext(defaultValue)
        }
    }

    fun getObs(): PublishSubject<T> {
        return subject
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
