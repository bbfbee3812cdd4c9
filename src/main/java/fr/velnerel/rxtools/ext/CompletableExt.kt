/*
 * Extension functions that pick threads for a Completable. The from functions use subscribeOn to
 * choose where the upstream work starts. The to functions use observeOn to move the completion or
 * error signal downstream.
 */
package fr.velnerel.rxtools.ext

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Helper functions to switch schedulers on an Rx Completable.
 */
fun Completable.fromComputation(): Completable {
    return subscribeOn(Schedulers.computation())
}

fun Completable.toComputation(): Completable {
    return observeOn(Schedulers.computation())
}

fun Completable.fromIO(): Completable {
    return subscribeOn(Schedulers.io())
}

fun Completable.toIO(): Completable {
    return observeOn(Schedulers.io())
}

fun Completable.toMainThread(): Completable {
    return observeOn(AndroidSchedulers.mainThread())
}

/**
 * The work runs on the IO pool, and completion or error is delivered on the Android main thread,
 * where UI code can react.
 */
fun Completable.fromIOToMain(): Completable {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
