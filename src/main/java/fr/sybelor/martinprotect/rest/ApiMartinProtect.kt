package fr.sybelor.martinprotect.rest

import fr.sybelor.martinprotect.rest.model.PostLogin

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface ApiMartinProtect {

    /**
     * The body is text whose last word is the token, e.g. "Bearer abc".
     */
    @POST("login")
    fun login(@Body postLogin: PostLogin): Single<String>
}
