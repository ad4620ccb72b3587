/*
 * Glide app module that sets debug logging and a 10 MB disk cache, and replaces URL loading with
 * an OkHttp client built by AppServer.route. Manifest parsing is turned off, so Glide looks only
 * at this module's settings.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import lk.bhasha.helakuru.api.AppServer;
import okhttp3.OkHttpClient;

public final class HelakuruGlideModule extends AppGlideModule {

    private static final String TAG = "HelakuruGlideModule";
    private static final String CACHE_FOLDER = "glide_cache";

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // 10 × 1024 × 1024 = 10,485,760 bytes.
        final long cacheSize = 10485760;    // 10MB
        builder.setLogLevel(Log.DEBUG);

        // setDiskCache replaces the factory, so the later internal-cache factory (folder
        // glide_cache) is the one kept.
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, cacheSize));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, CACHE_FOLDER, cacheSize));
    }

    /** URLs load through OkHttp, so Glide's requests follow the setting {@code app.server} too. */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // GlideUrl-to-InputStream loads use this OkHttp loader instead of Glide's default.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(AppServer.route(new OkHttpClient.Builder()).build()));
    }

    private long getTotalBytesOfInternalStorage() {
        StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        return getTotalBytesOfInternalStorageWithStatFs(stats);
    }

    private long getTotalBytesOfInternalStorageWithStatFs(StatFs statFs) {
        return statFs.getFreeBytes();
    }

    @Override
    public final boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading modules declared in the manifest.
        return false;
    }
}
