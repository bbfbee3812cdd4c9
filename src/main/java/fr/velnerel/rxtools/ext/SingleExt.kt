/*
 * Extension functions that pick threads for a Single. The from functions use subscribeOn to set
 * where its single result is computed. The to functions use observeOn to set where the success or
 * error arrives.
 */
package fr.velnerel.rxtools.ext

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Helper functions to switch schedulers on an Rx Single.
 */
fun <T> Single<T>.fromComputation(): Single<T> {
    return subscribeOn(Schedulers.computation())
}

fun <T> Single<T>.toComputation(): Single<T> {
    return observeOn(Schedulers.computation())
}

fun <T> Single<T>.fromIO(): Single<T> {
    return subscribeOn(Schedulers.io())
}

fun <T> Single<T>.toIO(): Single<T> {
    return observeOn(Schedulers.io())
}

fun <T> Single<T>.toMainThread(): Single<T> {
    return observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.fromIOToMain(): Single<T> {
    // The value is computed on the IO pool, and onSuccess or onError runs on the Android main
    // thread.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
