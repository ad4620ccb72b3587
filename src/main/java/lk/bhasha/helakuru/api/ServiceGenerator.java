/*
 * Builds Retrofit service instances over two shared OkHttp clients: a plain one with 30-second
 * timeouts and debug-only body logging, and a certificate-pinned one with 180-second timeouts.
 * Each createService overload either returns a cached service or calls buildService, which first
 * rebuilds either client if it is missing or if a new non-null auth token differs from the one it
 * was built with. Services are cached by the interface's simple name, so the first build's base
 * URL, token and pinning choice stick, except in the overload that always rebuilds. None of the
 * static state is synchronized.
 */
package lk.bhasha.helakuru.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Provides Retrofit REST clients.
 */

public class ServiceGenerator {
    protected static HelakuruClient helakuruClient;
    //client without certificate pinning
    private static OkHttpClient defaultClient;
    //client with certificate pinning
    private static OkHttpClient pinnedClient;

    /**
     * Holds the auth token last applied when either client was rebuilt; initDefaultClient compares
     * a new token against it.
     */
    private static String baseUrl = null;
    /**
     * The auth token the pinned client was last built with.
     */
    private static String pinnedAuthToken = null;
    /**
     * Keyed by simple name only, so two interfaces with the same simple name in different packages
     * would share one entry.
     */
    private static final Map<String, Object> serviceCache = new HashMap<>();

    public static <T> T createService(Context context, Class<T> serviceClass) {
        if (serviceCache.get(serviceClass.getSimpleName()) == null) {
            return buildService(context, serviceClass, false, null, "https://app.example/api/1.0/");
        }
        return (T) serviceCache.get(serviceClass.getSimpleName());
    }

    public static <T> T createService(Context context, Class<T> serviceClass, boolean websubFlag) {
        return createService(context, serviceClass, "https://app.example/api/1.0/", websubFlag);
    }

    /**
     * Always rebuilds and overwrites the cache; the third argument reaches buildService as the
     * auth token while the base URL stays the default.
     */
    public static <T> T createService(final Context context, Class serviceClass, String baseUrl) {
        T t = (T) buildService(context, serviceClass, false, baseUrl, "https://app.example/api/1.0/");
        serviceCache.put(serviceClass.getSimpleName(), t);
        return t;
    }

    /**
     * Returns any cached service regardless of baseUrl and pinned, so both only take effect on the
     * first build for that interface.
     */
    public static <T> T createService(final Context context, Class<T> serviceClass, String baseUrl, boolean pinned) {
        if (serviceCache.get(serviceClass.getSimpleName()) == null) {
            return buildService(context, serviceClass, pinned, null, baseUrl);
        }
        return (T) serviceCache.get(serviceClass.getSimpleName());
    }


    /**
     * Both clients are refreshed on every build, whichever one this service uses; with a null
     * token and both clients already built, neither is rebuilt and any earlier token stays in
     * effect.
     */
    private static <T> T buildService(final Context context, Class<T> serviceClass, boolean pinned, String authToken, String mainUrl) {
        //initialize default client if not initialized previously or when the token changes
        initDefaultClient(context, authToken);

        //initialize pinned client if not initialized previously or when the token changes
        initPinnedClient(context, authToken);

        // Lets PostJsonDeserializer choose the concrete subtype wherever a BaseFeature appears in
        // a response; date fields are parsed with the given pattern.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(BaseFeature.class, new PostJsonDeserializer());
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(mainUrl);

        Gson gson = gsonBuilder.create();

        // Retrofit asks converter factories in the order they were added, so String and primitive
        // bodies go through the scalars converter and everything else falls through to Gson.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));


        T serviceCall = retrofitBuilder.client(pinned ? pinnedClient : defaultClient).build().create(serviceClass);
        serviceCache.put(serviceClass.getSimpleName(), serviceCall);
        return serviceCall;
    }


    /**
     * The parameter is the auth token. After a build with token A, passing null keeps the A client
     * while passing B rebuilds it.
     */
    private static void initDefaultClient(final Context context, String baseUrl) {
        if (defaultClient == null || (baseUrl != null && !baseUrl.equals(ServiceGenerator.baseUrl))) {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

            // BODY logs full request and response headers and bodies; it is used only in debuggable builds.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

            CustomInterceptor customInterceptor = new CustomInterceptor(context) {
                @Override
                public void onInternetUnavailable() {
                }

                @Override
                public boolean isInternetAvailable() {
                    return Utils.isNetworkAvailable(context);
                }
            };
            // This static is shared with initPinnedClient, which runs next and also sets it.
            ServiceGenerator.baseUrl = baseUrl;

            // Only a non-null token is copied onto the interceptor; both branches add it.
            if (ServiceGenerator.baseUrl == null) {
                httpBuilder.addInterceptor(customInterceptor);
            } else {
                customInterceptor.authToken = ServiceGenerator.baseUrl;
                httpBuilder.addInterceptor(customInterceptor);
            }

            // Added after the custom interceptor, so the log shows each request as that
            // interceptor left it.
            httpBuilder.addInterceptor(loggingInterceptor);
            httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
            httpBuilder.readTimeout(30, TimeUnit.SECONDS);
            defaultClient = AppServer.route(httpBuilder).build();
        }

    }

    private static void initPinnedClient(final Context context, String baseUrl) {
        // Same rule as the default client, but tested against pinnedAuthToken, which only this
        // method writes, so the pinned client tracks its own token even though
        // ServiceGenerator.baseUrl is shared.
        if (pinnedClient == null || (baseUrl != null && !baseUrl.equals(pinnedAuthToken))) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            CustomInterceptor customInterceptor = new CustomInterceptor(context) {
                @Override
                public void onInternetUnavailable() {
                }

                @Override
                public boolean isInternetAvailable() {
                    return Utils.isNetworkAvailable(context);
                }
            };
            ServiceGenerator.baseUrl = baseUrl;
            pinnedAuthToken = baseUrl;
            if (ServiceGenerator.baseUrl == null) {
                builder.addInterceptor(customInterceptor);
            } else {
                customInterceptor.authToken = ServiceGenerator.baseUrl;
                builder.addInterceptor(customInterceptor);
            }


            // A request to a pinned host fails unless the server's chain holds a certificate
            // matching one of that host's pins; this client gets no logging interceptor.
            CertificatePinner certificatePinner = buildCertificatePinner();

            builder.certificatePinner(certificatePinner);

            builder.connectTimeout(180, TimeUnit.SECONDS);
            builder.readTimeout(180, TimeUnit.SECONDS);

            pinnedClient = AppServer.route(builder).build();
        }
    }

    /**
     * OkHttp matches these host names exactly, so ps.app.example needs its own entry even though
     * it repeats the app.example pins, and hosts not listed are not pinned. With several pins for
     * a host, a connection succeeds when any one of them matches.
     */
    private static CertificatePinner buildCertificatePinner() {
        CertificatePinner.Builder pinnedBuilder = new CertificatePinner.Builder();

        pinnedBuilder.add("main.example", "sha256/CEBplh6sb5/SxO2lFIzcBjp0gtDHq3n54bj1BINMaRM=");

        pinnedBuilder.add("app.example", "sha256/UeLq9O5LavRoz3CNEsAVmRb5x6jgaJQjAwXcxUQ41/I=",
                "sha256/HZXQk8/r1qBWW5Vtf0gT5kNvJ5R2qmxj9GQ4Wzs29pA=",
                "sha256/3MeRg5/qWVROFbIA/G8Una8yj2N9vWsXURrEfiLK3KQ=");

        pinnedBuilder.add("www.pay.example", "sha256/xRtXzV1iiX9UsC140k7H651tIh6oNZdNSuYT3BEPStc=",
                "sha256/lTaz7N/7HqFyoCJwbrC7Z09gmvpz+ams/A/wgqgsUEs=",
                "sha256/tuV9hGLCyz5h1LBfUX1IEmWldZN9onj1UZaipHlkvYs=");

        pinnedBuilder.add("ps.app.example", "sha256/UeLq9O5LavRoz3CNEsAVmRb5x6jgaJQjAwXcxUQ41/I=",
                "sha256/HZXQk8/r1qBWW5Vtf0gT5kNvJ5R2qmxj9GQ4Wzs29pA=",
                "sha256/3MeRg5/qWVROFbIA/G8Una8yj2N9vWsXURrEfiLK3KQ=");

        return pinnedBuilder.build();
    }


}
