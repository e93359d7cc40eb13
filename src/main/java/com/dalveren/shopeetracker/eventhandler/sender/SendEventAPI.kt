/*
 * Retrofit service for uploading events: send posts a body to a full URL given on each call, with
 * the device fingerprint in a header.
 */
package com.dalveren.shopeetracker.eventhandler.sender

import retrofit2.Call

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface SendEventAPI {
    @POST
    fun send(@Url endPoint: String, @Header("X-SPC-DF") fingerPrint: String, @Body body: RequestBody): Call<ResponseBody>

    @GET
    fun sendGet(@Url endpoint: String): Call<ResponseBody>
}
