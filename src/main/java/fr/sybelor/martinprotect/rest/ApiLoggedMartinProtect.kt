package fr.sybelor.martinprotect.rest

import fr.sybelor.martinprotect.model.Device

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header

interface ApiLoggedMartinProtect {

    /**
     * The account's devices; authorization is "Bearer <token>".
     */
    @GET("devices")
    fun getDevicesState(@Header("Authorization") authorization: String): Single<List<Device>>
}
