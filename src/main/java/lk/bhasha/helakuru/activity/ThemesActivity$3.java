package lk.bhasha.helakuru.activity;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.SaveBackgroundGifAsync;

/**
 * Listener that loads the saved gif file and applies it as the theme background
 */
final class ThemesActivity$3 implements SaveBackgroundGifAsync.OnGifSaveListener {
    ThemesActivity$3(ThemesActivity activity, Theme theme) {
        this.activity = activity;
        this.theme = theme;
    }

    @Override
    public final void onGifSaved(String path) {
        // The saved path is recorded before the Glide load, so it is kept even if that load fails.
        this.activity.backgroundPath = path;
        GlideApp.with(this.activity).load(path).listener(new RequestListener<Drawable>() {
            // Both callbacks return false, so the listener only observes the result and does not
            // consume it.
            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(activity, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                ThemesActivity.access$44600(activity);
                return false;
            }

            // The drawable is stored in HelakuruAppData before the theme is applied, so the theme
            // step can read it.
            @Override
            public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ThemesActivity.access$44600(activity);
                (HelakuruAppData.getInstance(activity.getApplicationContext())).setmDrawable(resource);
                ThemesActivity.access$16900(activity, theme);
                return false;
            }
        }).submit();
    }

    /**
     * A failed save gives the same error toast as a failed image load.
     */
    @Override
    public final void onGifSaveFailed() {
        Toast.makeText(this.activity, this.activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        ThemesActivity.access$44600(this.activity);
    }

    final ThemesActivity activity;
    final Theme theme;
}
