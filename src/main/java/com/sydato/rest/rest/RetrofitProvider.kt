/*
 * Creates Retrofit implementations of API interfaces against a settable backend address. Bodies
 * are converted with Gson, and callbacks are delivered on the Android main thread.
 */
package com.sydato.rest.rest

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

object RetrofitProvider {
    /**
     * The backend's address, a setting: this machine unless the api.base.url property names another.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("api.base.url", "http://localhost:8089/")

    /**
     * Posts each callback to the main looper through a new Handler, so callback code may touch
     * views.
     */
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    /**
     * Reads baseUrl at each call, so a changed address affects only services built afterwards;
     * Retrofit rejects a base URL whose path doesn't end in "/".
     */
    fun <T> newBuilderApi(api: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(mainThread)
            .build()
            .create(api)
    }
}
