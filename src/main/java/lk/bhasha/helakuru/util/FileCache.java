/*
 * Maps URLs to files in one cache directory. It prefers a "LazyList" folder on external storage
 * when that storage is mounted and otherwise uses the app's internal cache directory. Each file
 * name is the decimal hashCode of the URL, so two URLs with the same hash share a file.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        //Find the dir to save cached files
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "LazyList");
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Only builds the path and recreates the directory if it was removed; the file itself is not
     * created here.
     */
    public File getFile(String url) {
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return f;

    }

    /**
     * Deletes only the files directly inside the cache directory. listFiles returns null when the
     * directory cannot be listed, and then nothing is deleted.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }

}
