/*
 * Unpacks the first entry of a bundled zip asset into the suggestions database path, then turns on
 * the "suggestions_enabled" preference and tells the listener. extractZip does the file work and
 * throws on failure. doInBackground and extractAndNotify both catch that failure, set succeeded to
 * false and report the outcome: doInBackground reports through onPostExecute on the main thread,
 * and extractAndNotify reports directly. The context is held weakly, so extraction does nothing
 * once the context is gone, and that case is still reported as success.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipInputStream;

import lk.bhasha.helakuru.db.SuggestionsDatabaseContext;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;

public class Downloader extends AsyncTask<String, Void, String> {

    /**
     * Expected size of the unpacked database. It is used only as the divisor for progress
     * percentages; the real entry size is never read from the zip.
     */
    public static final long SUGGESTION_DB_SIZE = 7544832;// in bytes (about 7.2 MB)

    private static final String TAG = Downloader.class.getSimpleName();
    private final SharedPreferences preferences;
    private final OnSuggestionDbExtractListener listener;
    private final WeakReference<Context> contextRef;


    private AssetManager assets;
    /**
     * Starts true and is only cleared by a caught exception, so a task instance that has failed
     * keeps reporting failure.
     */
    private boolean succeeded = true;

    private Downloader(SharedPreferences preferences, OnSuggestionDbExtractListener
            listener, Context context) {
        this.preferences = preferences;
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * The asset manager must be non-null, because extractZip opens the zip through it.
     */
    Downloader(AssetManager assetManager, SharedPreferences preferences,
               OnSuggestionDbExtractListener listener, Context context) {
        this(preferences, listener, context);
        assets = assetManager;
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            extractZip();
        } catch (Exception e2) {
            succeeded = false;
            e2.printStackTrace();
            Log.d(TAG, "helakuru - exception while extracting zip : \n" + e2.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);
        // A failed run returns early, so the preference is written only after a successful
        // extraction.
        if (!succeeded) {
            Log.d(TAG, "helakuru - Extraction failed because error file");
            listener.onDbExtractFailed();
            return;
        }
        if (succeeded) {
            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putBoolean("suggestions_enabled", true);
            prefEditor.apply();
            if (listener != null) {
                listener.onDbExtracted();
            }
        } else {
            if (listener != null) {
                Log.d(TAG, "helakuru - Extraction failed because error file");
                listener.onDbExtractFailed();
            }
        }
    }

    public void extractZip() throws Exception {
        // Without a context there is no database path, so the method returns without touching
        // files or throwing.
        if(contextRef.get() == null) return;

        String databasePathStr = SuggestionsDatabaseContext.getDatabasePathStr(contextRef.get());
        File databasePathFile = new File(databasePathStr);
        // Any existing database is deleted first, so an extraction that fails later leaves no
        // database at that path.
        if (databasePathFile.exists()) {
            databasePathFile.delete();
        }
        if (databasePathFile.getParentFile() == null) {
            boolean fileCreated = databasePathFile.mkdirs();
            Log.d(TAG, "helakuru - Suggestion db - parent file created : " + fileCreated);
        }

        // Written beside its place and moved there whole, so the keyboard, which opens the
        // database as soon as the file is there, never opens a half-written one.
        File partFile = new File(databasePathStr + ".part");
        boolean fileCreated = partFile.createNewFile();
        Log.d(TAG, "helakuru - Suggestion db file created: " + fileCreated);
        // Only the first entry of the archive is read. If the archive has no entries, nothing is
        // written and the .part file created above stays empty.
        InputStream is = assets.open("suggestionsDb_v5.zip");
        BufferedInputStream bis = new BufferedInputStream(is);
        ZipInputStream stream = new ZipInputStream(bis);
        if ((stream.getNextEntry()) != null) {
            FileOutputStream fileOutputStream = new FileOutputStream(partFile);
            BufferedOutputStream bufferOut = new BufferedOutputStream(fileOutputStream, 1024);

            byte[] buffer = new byte[1024];
            int len = 0;
            long bytesTransferred = 0;
            int j = 0;
            // Bytes are counted only when a listener exists. Progress fires every 100 reads of up
            // to 1024 bytes. For example, after 100 full reads, or 102400 bytes, it reports 102400
            // * 100 / 7544832 ≈ 1.36, cast down to 1.
            while ((len = stream.read(buffer, 0, 1024)) != -1) {
                if (listener != null) {
                    bytesTransferred += len;
                    j++;
                    if (j % 100 == 0) {
                        listener.onDbExtractUpdate((int) (bytesTransferred * 100d / SUGGESTION_DB_SIZE));
                    }
                }
                bufferOut.write(buffer, 0, len);
            }
            bufferOut.flush();
            bufferOut.close();
            // The rename comes only after the buffered stream is flushed and closed, so the moved
            // file holds every written byte.
            partFile.renameTo(databasePathFile);
        }
        is.close();
        stream.close();
    }

    /**
     * Does the same extraction and outcome handling as the task, but synchronously on the calling
     * thread, so listener callbacks arrive on that thread rather than on the main thread.
     */
    void extractAndNotify() {
        try {
            extractZip();
        } catch (Exception e2) {
            Log.d("helakuru", "helakuru - extraction failed exception: " + e2.getMessage());
            e2.printStackTrace();
            succeeded = false;
        }
        if (succeeded) {
            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putBoolean("suggestions_enabled", true);
            prefEditor.apply();
            if (listener != null) {
                listener.onDbExtracted();
            }
        } else {
            if (listener != null) {
                Log.d(TAG, "helakuru - Extraction failed because error file");
                listener.onDbExtractFailed();
            }
        }
    }
}
