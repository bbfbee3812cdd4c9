/*
 * Extension functions that pick threads for an Observable. The from functions set where
 * subscription and emission start. The to functions use observeOn to switch threads for every
 * operator placed after them in the chain.
 */
package fr.velnerel.rxtools.ext

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Helper functions to switch schedulers on an Rx Observable.
 */
fun <T> Observable<T>.fromComputation(): Observable<T> {
    // If several subscribeOn calls are chained, the one nearest the source decides the thread, so
    // later calls have no effect.
    return subscribeOn(Schedulers.computation())
}

fun <T> Observable<T>.toComputation(): Observable<T> {
    return observeOn(Schedulers.computation())
}

fun <T> Observable<T>.fromIO(): Observable<T> {
    return subscribeOn(Schedulers.io())
}

fun <T> Observable<T>.toIO(): Observable<T> {
    return observeOn(Schedulers.io())
}

fun <T> Observable<T>.toMainThread(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

/**
 * Emissions are produced on the IO pool and each item is handed to downstream operators on the
 * main thread.
 */
fun <T> Observable<T>.fromIOToMain(): Observable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
