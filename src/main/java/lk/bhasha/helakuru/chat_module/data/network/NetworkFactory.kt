/*
 * Builds a ChatApiClient. First it sets up an OkHttp client with logging, the device-header
 * interceptor and certificate pins, passes the builder through AppServer.route, and builds it.
 * Then it wraps that client in Retrofit with an RxJava call adapter and two converters. Each
 * createService call builds a fresh client and service, since nothing is cached here.
 */
package lk.bhasha.helakuru.chat_module.data.network

import android.content.Context
import lk.bhasha.helakuru.api.AppServer

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NetworkFactory {
    fun createService(context:Context): ChatApiClient {
        // BASIC logs only the request and response lines, not headers. Because logging is added
        // first, it sees each request before ChatApiIntercepter rewrites it.
        val logging =
            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

        // ChatApiIntercepter is abstract, so an empty anonymous subclass is needed to create it.
        val client = AppServer.route(OkHttpClient.Builder().addInterceptor(logging)
            .addInterceptor(object : ChatApiIntercepter(context) {})
            .certificatePinner(getCertificate()))
            .build()

        // Scalars is registered before Gson, so String bodies and responses pass through as raw
        // text and only other types reach Gson. createAsync runs calls on OkHttp's own dispatcher
        // threads unless the caller chooses a scheduler.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://app.example/api/1.0/") //not using
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(ChatApiClient::class.java)
    }

    /**
     * Each host gets one or more SHA-256 key pins, and a connection is accepted when any pin
     * matches a certificate in the chain. A pattern without a wildcard covers only that exact host
     * name, and hosts with no entry are not pinned.
     */
    private fun getCertificate():CertificatePinner {
       val builder = CertificatePinner.Builder()
        builder.add("vendor.example", "sha256/CEBplh6sb5/SxO2lFIzcBjp0gtDHq3n54bj1BINMaRM=")
        builder.add("app.example", "sha256/UeLq9O5LavRoz3CNEsAVmRb5x6jgaJQjAwXcxUQ41/I=",
            "sha256/HZXQk8/r1qBWW5Vtf0gT5kNvJ5R2qmxj9GQ4Wzs29pA=",
            "sha256/3MeRg5/qWVROFbIA/G8Una8yj2N9vWsXURrEfiLK3KQ=")
        builder.add("www.pay.example", "sha256/xRtXzV1iiX9UsC140k7H651tIh6oNZdNSuYT3BEPStc=",
            "sha256/lTaz7N/7HqFyoCJwbrC7Z09gmvpz+ams/A/wgqgsUEs=",
            "sha256/tuV9hGLCyz5h1LBfUX1IEmWldZN9onj1UZaipHlkvYs=")
        return builder.build();
    }
}
