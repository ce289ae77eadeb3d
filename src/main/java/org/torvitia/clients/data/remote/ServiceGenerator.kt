/*
 * Builds one Retrofit instance that parses JSON bodies with Gson and wraps each call in an RxJava2
 * Single, then makes implementations of service interfaces from it.
 */
package org.torvitia.clients.data.remote

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Makes the Retrofit services of the booking server at [baseUrl], e.g. "http://127.0.0.1:8080/". */
class ServiceGenerator(baseUrl: String) {
    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in a slash.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <S> createService(serviceClass: Class<S>): S = retrofit.create(serviceClass)
}
