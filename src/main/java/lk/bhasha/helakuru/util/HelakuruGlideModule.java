package lk.bhasha.helakuru.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

public final class HelakuruGlideModule extends AppGlideModule {

    private static final String TAG = "HelakuruGlideModule";
    private static final String CACHE_FOLDER = "glide_cache";

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // 10 × 1024 × 1024 = 10,485,760 bytes.
        final long cacheSize = 10485760;    // 10MB
        builder.setLogLevel(Log.DEBUG);

        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, cacheSize));
        // GlideBuilder keeps the last disk cache set, so the cache in use is internal glide_cache,
        // capped at 10 MB.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, CACHE_FOLDER, cacheSize));
    }

    private long getTotalBytesOfInternalStorage() {
        StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
        return getTotalBytesOfInternalStorageWithStatFs(stats);
    }

    private long getTotalBytesOfInternalStorageWithStatFs(StatFs statFs) {
        return statFs.getFreeBytes();
    }

    /**
     * Legacy modules declared in the manifest are not loaded.
     */
    @Override
    public final boolean isManifestParsingEnabled() {
        return false;
    }
}
