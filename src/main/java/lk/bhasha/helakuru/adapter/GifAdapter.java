/*
 * Pages GIF URLs for one tag from a search service into a growing list and shows each one as a
 * cell. Tapping a cell downloads that GIF and commits it through the keyboard service. Two flags
 * drive the paging: loading blocks overlapping requests, and lastPage stops paging after a short
 * page. The RecyclerView reference captured on attach is the only way the adapter finds the
 * panel's progress bar, so progress updates do nothing before attach. Replies arrive through
 * Retrofit's enqueue callback, which runs on Android's main thread, so list changes and notify
 * calls stay on one thread.
 */
package lk.bhasha.helakuru.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.SinhalaSoftKeyboard;
import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.util.GlideApp;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The GIFs of one category in the keyboard's GIF panel, searched by the category's tag
 * (Constants.GIF_SEARCH_URL, a page of GIF_PAGE_SIZE at a time, the next page when the last GIF is
 * shown) once the list is in the panel. Each is shown by its URL; a tapped one is fetched into the cache folder "gifs" and sent
 * into the field through the keyboard as content of this app's file provider.
 */
public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {

    private static final String TAG = "GifAdapter";
    private static final int GIF_PAGE_SIZE = 24;

    private final Context context;
    private final String tag;
    /**
     * Fixed-height GIF URLs in arrival order. Its size is also the offset sent for the next page,
     * so it must only ever grow by appending.
     */
    private final List<String> gifImages = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * loading stops a second request while one is in flight. lastPage is set once a page returns
     * fewer than GIF_PAGE_SIZE items and is never cleared, so paging stops for the rest of this
     * adapter's life.
     */
    private boolean loading, lastPage;

    public GifAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public List<String> getGifImages() {
        return gifImages;
    }

    /**
     * Called once the keyboard has put the GIF list and its progress bar in the GIF panel: loads the
     * first page, with the bar shown meanwhile.
     */
    public void initProgressBar() {
        // Only a call made while the list is empty starts a load; later calls just match the bar
        // to the current loading flag.
        if (gifImages.isEmpty()) loadGifs();
        showProgress();
    }

    private void showProgress() {
        ProgressBar progressBar = progressBar();
        if (progressBar != null) progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The keyboard's progress bar, beside the GIF list in the GIF panel. */
    private ProgressBar progressBar() {
        // With no attached list, or a parent that is not a ViewGroup, there is no panel to search,
        // so the bar is left as it is.
        if (recyclerView == null || !(recyclerView.getParent() instanceof ViewGroup)) return null;
        ViewGroup panel = (ViewGroup) recyclerView.getParent();
        // Returns the first ProgressBar among the panel's direct children; a bar nested deeper is
        // not found.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof ProgressBar) return (ProgressBar) panel.getChildAt(i);
        }
        return null;
    }

    private void loadGifs() {
        // Calls from onBindViewHolder while a page is in flight, or after the last page, return
        // here.
        if (loading || lastPage) return;
        loading = true;
        showProgress();
        HelakuruClient client = ServiceGenerator.createService(context, HelakuruClient.class, true);
        // The offset is the number of URLs already held: with 24 loaded, the next request asks for
        // 24 more starting at 24.
        client.getGifList(Constants.GIF_SEARCH_URL, tag, GIF_PAGE_SIZE, gifImages.size(), Constants.GIF_API_KEY)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Cleared before parsing, so a reply that fails to parse still lets a
                        // later request go out.
                        loading = false;
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                int start = gifImages.size();
                                JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                                for (JsonElement gif : reply.getAsJsonArray("data")) {
                                    gifImages.add(gif.getAsJsonObject().getAsJsonObject("images")
                                            .getAsJsonObject("fixed_height").get("url").getAsString());
                                }
                                // A page shorter than requested marks the end: 24 asked for and 10
                                // returned sets lastPage to true.
                                lastPage = gifImages.size() - start < GIF_PAGE_SIZE;
                                // Only the appended range is announced, so existing cells keep
                                // their bound images.
                                notifyItemRangeInserted(start, gifImages.size() - start);
                            }
                        } catch (Exception e) {
                            // The error is logged and swallowed. loading is already false, so the
                            // next bind of the last cell asks again.
                            Log.e(TAG, "GIFs of " + tag + " not read", e);
                        }
                        showProgress();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only clears loading and leaves lastPage as it was, so
                        // a later bind of the last cell requests the same offset again.
                        loading = false;
                        showProgress();
                    }
                });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so that progressBar() can find the bar beside the list in the panel.
        this.recyclerView = recyclerView;
        // a category picked in the open panel: its GIFs load at once
        if (recyclerView.getParent() != null) loadGifs();
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each cell is as wide as the list is tall, which makes the cells square in a horizontal
        // strip.
        image.setLayoutParams(new RecyclerView.LayoutParams(parent.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT));
        return new GifViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
        String url = gifImages.get(position);
        GlideApp.with(context).asGif().load(url).into(holder.image);
        // The URL is captured at each bind, so a recycled view always sends the GIF it currently
        // shows.
        holder.image.setOnClickListener(v -> send(url));
        // Binding the last cell requests the next page; loadGifs ignores the call while loading or
        // after the last page.
        if (position == gifImages.size() - 1) loadGifs();
    }

    /** Fetches the GIF into the cache and hands it to the keyboard as this app's content. */
    private void send(String url) {
        // The download blocks, so it runs on its own thread; only the commit is posted back to the
        // main looper.
        new Thread(() -> {
            try {
                File folder = new File(context.getCacheDir(), "gifs");
                // The return value is ignored; when the folder already exists this does nothing.
                folder.mkdirs();
                // The file is named by the URL's last path segment, so two GIFs whose URLs end the
                // same way share one cache file.
                File file = new File(folder, Uri.parse(url).getLastPathSegment());
                // AppServer.open sends the download to the configured server when one is set.
                try (InputStream in = AppServer.open(new URL(url)).getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
                }
                // The authority is packageName.fileprovider; FileProvider throws if the file's
                // folder is not among the shared paths of the provider with that authority.
                Uri content = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The keyboard service may have gone away during the download; in that case
                    // the GIF is dropped without notice.
                    if (SinhalaSoftKeyboard.thisService != null)
                        SinhalaSoftKeyboard.thisService.commitGifImage(content, url, tag);
                });
            } catch (Exception e) {
                Log.e(TAG, "GIF not sent: " + url, e);
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        return gifImages.size();
    }

    /**
     * Holds the single ImageView that makes up the whole cell.
     */
    static class GifViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        GifViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
