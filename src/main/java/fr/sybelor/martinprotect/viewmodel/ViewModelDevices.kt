/*
 * Supplies the UI with a device list and a load status. The list is filled first from the Room
 * database and then from the authenticated API, and the API load repeats six seconds after each
 * success. Only the first getDevices call, made while the list LiveData has no value, starts this;
 * later calls return the same LiveData pair. Each API success writes the devices to Room, posts
 * them, records the update time and schedules the next load. A failure posts false with a message,
 * and no further reload is scheduled. The database is closed when the ViewModel is cleared.
 */
package fr.sybelor.martinprotect.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.persistence.room.RoomDatabase
import fr.sybelor.martinprotect.LAST_UPDATE_DEVICES
import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.ext.hasNetwork
import fr.sybelor.martinprotect.model.AppDatabase
import fr.sybelor.martinprotect.model.Device
import fr.sybelor.martinprotect.rest.ApiLoggedMartinProtect
import fr.velnerel.kotlintools.ext.getLongPreference
import fr.velnerel.kotlintools.ext.ifLet
import fr.velnerel.kotlintools.ext.setLongPreference
import fr.velnerel.rxtools.ext.fromIO
import fr.velnerel.rxtools.ext.fromIOToMain
import fr.velnerel.rxtools.ext.toIO
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.generic.instance
import timber.log.Timber
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class ViewModelDevices(val token: String, application: Application) : AbstractViewModel(application) {

    private val api by instance<ApiLoggedMartinProtect>()

    val lastUpdateDate = MutableLiveData<Long>()

    private val roomBuilder by instance<RoomDatabase.Builder<AppDatabase>>()

    /**
     * One database instance is built per ViewModel and closed in onCleared.
     */
    val room = roomBuilder.build()

    /**
     * The Boolean is a success flag and the String is a message, and this class only ever posts
     * false here.
     */
    private val resultDevices = MutableLiveData<Pair<Boolean, String>>()

    private val devices = MutableLiveData<List<Device>>()

    fun getDevices(): Pair<MutableLiveData<List<Device>>, MutableLiveData<Pair<Boolean, String>>> {
        if (this.devices.value == null) {
            room.deviceDao().getDevices()
                    .fromIOToMain()
                    .subscribe({
                        this.devices.postValue(it)
                    }, {

                    }).addTo(disposables)

            // When there is no network, the cached Room rows are still delivered, and only the
            // status message is posted.
            if (context.hasNetwork) {
                loadDevices()
            } else resultDevices.postValue(false to context.getString(R.string.generic_no_network))

        }
        return this.devices to this.resultDevices
    }

    private var disposableReload: Disposable? = null

    /**
     * Setting a new request disposes the previous one, so only the latest API call stays
     * subscribed. It is also added to disposables, so it ends when the ViewModel is cleared.
     */
    private val disposableLoad = SerialDisposable().also { disposables.add(it) }

    fun loadDevices() {
        // Cancels any pending delayed reload, so an outside call to loadDevices does not leave two
        // reload loops running.
        disposableReload?.dispose()
        api.getDevicesState("Bearer $token").fromIO().toIO()
                .subscribe({
                    it.ifLet {
                        for (device in it) {
                            room.deviceDao().insertOrUpdate(device)
                        }
                        this.devices.postValue(it.toList())
                    }.elseLet {
                        this.devices.postValue(emptyList())
                    }



                    // The stored time is read back and posted, so observers see the same value
                    // that was saved to the preference.
                    context.setLongPreference(LAST_UPDATE_DEVICES, System.currentTimeMillis())
                    lastUpdateDate.postValue(context.getLongPreference(LAST_UPDATE_DEVICES, 0L))
                    loopReloadDevice()
                }, {
                    // A failed host lookup is reported as no network, and an exception with a null
                    // message gives an empty text.
                    val message = if (it is UnknownHostException) {
                        context.getString(R.string.generic_no_network)
                    } else {
                        it.message ?: ""
                    }
                    Timber.e(it)
                    resultDevices.postValue(false to message)
                }).let { disposableLoad.set(it) }
    }

    // Schedules the next device reload after 6 seconds
    internal fun loopReloadDevice() {
        // The delay timer is kept in disposableReload so that the next loadDevices call can cancel
        // it.
        disposableReload = Observable.just(1)
                .delay(6L, TimeUnit.SECONDS)
                .subscribe {
                    loadDevices()
                }
    }

    override fun onCleared() {
        super.onCleared()
        // super.onCleared disposes the subscriptions first, and only then is the database closed.
        room.close()
    }

    /**
     * The ViewModel needs the token in its constructor, so this factory passes it in and throws
     * IllegalArgumentException for any other ViewModel class.
     */
    class Factory(val token: String, val application: Application) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(ViewModelDevices::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return ViewModelDevices(token, application) as T
        }

    }

}
