package fr.sybelor.martinprotect.injection

import android.app.Application
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase

import fr.sybelor.martinprotect.DATABASE_NAME
import fr.sybelor.martinprotect.R
import fr.sybelor.martinprotect.model.AppDatabase
import fr.sybelor.martinprotect.rest.ApiLoggedMartinProtect
import fr.sybelor.martinprotect.rest.ApiMartinProtect

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object Modules {

    private const val SERVER_URL = "SERVER_URL"

    /**
     * The device server's address, a string resource.
     */
    val configModule = Kodein.Module("config") {
        bind<String>(SERVER_URL) with singleton { instance<Application>().getString(R.string.server_url) }
    }

    /**
     * Events are shared through companion objects (DialogLogout.logoutEvents) and Events, so none
     * is bound here.
     */
    val eventModule = Kodein.Module("event") {
    }

    /**
     * Text bodies (the login token) go through the scalars converter, JSON through Gson.
     */
    val restModule = Kodein.Module("rest") {
        bind<Retrofit>() with singleton {
            Retrofit.Builder()
                .baseUrl(instance<String>(SERVER_URL))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }

    val serviceModule = Kodein.Module("service") {
        bind<ApiMartinProtect>() with singleton { instance<Retrofit>().create(ApiMartinProtect::class.java) }
        bind<ApiLoggedMartinProtect>() with singleton { instance<Retrofit>().create(ApiLoggedMartinProtect::class.java) }
    }

    val roomBuilder = Kodein.Module("room") {
        bind<RoomDatabase.Builder<AppDatabase>>() with singleton {
            Room.databaseBuilder(instance<Application>(), AppDatabase::class.java, DATABASE_NAME)
        }
    }
}
