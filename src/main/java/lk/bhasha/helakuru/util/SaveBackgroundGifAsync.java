/*
 * Saves a downloaded response body as a GIF under the app's files directory in Helakuru/gif on a
 * background thread, then reports to a listener on the main thread. The constructor fixes the
 * directory and file paths, doInBackground copies the stream and swaps the path for a file URI
 * string, and onPostExecute passes that string or a failure to the listener. setListener must be
 * called before the task runs, since onPostExecute calls the listener without a null check.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

public class SaveBackgroundGifAsync extends AsyncTask<Void, Void, Boolean> {

    private final WeakReference<Context> contextRef;
    private final ResponseBody body;
    private String filePath;
    private final String dirPath;
    private OnGifSaveListener listener;

    public SaveBackgroundGifAsync(Context context, ResponseBody body, String bgName) {
        super();
        this.contextRef = new WeakReference<>(context);
        this.body = body;

        // create file path
        File file = new File(context.getFilesDir(), "Helakuru");
        dirPath = file.getPath() + File.separator + "gif";
        // Only space characters are removed, so "Blue Sky" becomes "BlueSky.gif".
        String trimmedName = bgName.replaceAll(" ", "");
        filePath = dirPath + File.separator + trimmedName + ".gif";
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isSaved = writeBody(body);
        // If the context has been collected, the listener still gets success, but with the plain
        // file path instead of a URI string.
        if (isSaved && contextRef.get() != null) {
            Context context = contextRef.get();
            File file = new File(filePath);
            Uri fileUri = Uri.fromFile(file);
            filePath = fileUri.toString();
        }
        return isSaved;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result)
            listener.onGifSaved(this.filePath);
        else
            listener.onGifSaveFailed();
    }

    private boolean writeBody(ResponseBody body) {
        boolean isSaved=false;
        try {
            File dirFile = new File(dirPath);
            // If the directory neither exists nor can be created, nothing is written and failure
            // is reported.
            if (!(dirFile.exists() || dirFile.mkdirs() || dirFile.mkdir())) return false;

            File outputFile = new File(filePath);
            InputStream is = null;
            OutputStream os = null;
            try {
                byte[] buffer = new byte[8192];
                int read;
                is = body.byteStream();
                os = new FileOutputStream(outputFile);
                // Copies in 8 KB chunks until read returns -1 at end of stream; an IOException
                // here leaves isSaved false.
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                os.flush();
                isSaved = true;
            } catch (IOException e) {
                // do nothing
            } finally {
                if (is != null) is.close();
                if (os != null) os.close();
            }
        } catch (IOException e) {
            // a failed close also counts as a failed save
            isSaved = false;
        }
        return isSaved;
    }

    public interface OnGifSaveListener {
        void onGifSaved(String filePath);

        void onGifSaveFailed();
    }

    public void setListener(OnGifSaveListener listener) {
        this.listener = listener;
    }
}
