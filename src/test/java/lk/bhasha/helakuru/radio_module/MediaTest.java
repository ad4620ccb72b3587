/*
 * Tests the radio and TV tiles under Robolectric against a `ReplacementServer`, and supplies the
 * static helpers other tile tests import. `openTile` opens a module through `ModuleLoader` and
 * returns the intent it starts; `await` repeatedly advances the main looper until a condition
 * holds; `idle` advances it once. The radio tests create `RadioService` directly and register its
 * binder, so the dialog binds to that same instance, which the test then inspects and drives
 * through its notification buttons. `ShadowMediaPlayer` is told per URL whether a stream opens or
 * throws. `tearDown` stops the server and destroys the image loader, so no state carries into the
 * next test.
 */
package lk.bhasha.helakuru.radio_module;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import lk.bhasha.helakuru.StartTest;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.radio_module.activity.RadioDialogActivity;
import lk.bhasha.helakuru.radio_module.model.RadioList;
import lk.bhasha.helakuru.radio_module.util.RadioService;
import lk.bhasha.helakuru.tv_module.activity.TvDialogActivity;
import lk.bhasha.helakuru.tv_module.activity.TvPlayerActivity;
import lk.bhasha.helakuru.tv_module.model.ChannelList;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The radio and TV tiles: channels from the server, a radio stream played and worked from its notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    private ReplacementServer server;
    private Context app;

    @Before
    public void setUp() {
        StartTest.forgetClients();
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // Destroying the loader here lets the next test's application configure it afresh.
        forgetImageLoader();
    }

    @Test
    public void aRadioChannelPlaysAndItsNotificationPausesPlaysAndStops() {
        // The service is created here, and its binder registered below, so the dialog's
        // `bindService` gets this instance and the test can read its player.
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
        RadioDialogActivity dialog = Robolectric.buildActivity(RadioDialogActivity.class, openTile(4)).setup().get();
        // Registering an hour-long stream for this URL gives the shadow player media to prepare
        // and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://radio.example/live/hill"), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // the server's list holds a channel the shipped one has not
        List<RadioList.Radio> channels = ReflectionHelpers.getField(dialog, "data");
        await(() -> channels.stream().anyMatch(c -> c.getName_en().equals("Hill Country FM")));
        // Icons must be loaded before the tap, so the check covers images fetched from the server
        // as well as names.
        awaitIcons(dialog.findViewById(R.id.grid_activity_radio_dialog), channels, R.id.iv_pic_component_radio_channel);
        tap(dialog.findViewById(R.id.grid_activity_radio_dialog), channels, "Hill Country FM");

        await(dialog::isFinishing);
        MediaPlayer player = service.getMediaPlayer();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource("https://radio.example/live/hill"), shadowOf(player).getDataSource());
        // An id of -1 taps nothing; the play button showing the pause icon means the stream is
        // playing.
        assertEquals(lk.bhasha.helakuru.R.drawable.pause, tapInNotification(service, -1));

        // The play button toggles playback: the first tap pauses, the next one plays again.
        tapInNotification(service, lk.bhasha.helakuru.R.id.status_bar_play);
        assertFalse(player.isPlaying());
        assertEquals(lk.bhasha.helakuru.R.drawable.play, tapInNotification(service, -1));
        tapInNotification(service, lk.bhasha.helakuru.R.id.status_bar_play);
        assertTrue(player.isPlaying());
        // Close must stop the service itself, release its player and leave the foreground.
        tapInNotification(service, lk.bhasha.helakuru.R.id.status_bar_close);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.getMediaPlayer());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void aStationThatCannotBeOpenedSaysSo_andThePlayButtonStillPlaysAnother() {
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.onBind(null));
        // Opening City FM's URL throws `IOException`, while Hill Country FM's URL plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://radio.example/live/city"), new IOException("unreachable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://radio.example/live/hill"), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        RadioDialogActivity dialog = Robolectric.buildActivity(RadioDialogActivity.class, openTile(4)).setup().get();
        List<RadioList.Radio> channels = ReflectionHelpers.getField(dialog, "data");
        await(() -> channels.stream().anyMatch(c -> c.getName_en().equals("Hill Country FM")));
        tap(dialog.findViewById(R.id.grid_activity_radio_dialog), channels, "City FM");
        await(dialog::isFinishing);
        // The failing station still closes the dialog, but with an offline toast.
        assertEquals("Channel is offline", ShadowToast.getTextOfLatestToast());

        // A new dialog binds to the same service, which must still play another station after the
        // failure.
        RadioDialogActivity again = Robolectric.buildActivity(RadioDialogActivity.class, openTile(4)).setup().get();
        List<RadioList.Radio> listed = ReflectionHelpers.getField(again, "data");
        await(() -> listed.stream().anyMatch(c -> c.getName_en().equals("Hill Country FM")));
        tap(again.findViewById(R.id.grid_activity_radio_dialog), listed, "Hill Country FM");
        await(again::isFinishing);
        assertTrue(service.getMediaPlayer().isPlaying());
    }

    @Test
    public void aTvChannelOpensItsPlayer() {
        TvDialogActivity dialog = Robolectric.buildActivity(TvDialogActivity.class, openTile(2)).setup().get();
        List<ChannelList.Channel> channels = ReflectionHelpers.getField(dialog, "data");
        await(() -> channels.stream().anyMatch(c -> c.getName_en().equals("Kids TV")));
        awaitIcons(dialog.findViewById(lk.bhasha.helakuru.tv_module.R.id.grid_activity_tv_dialog), channels,
                lk.bhasha.helakuru.tv_module.R.id.iv_pic_component_tv_channel);
        tap(dialog.findViewById(lk.bhasha.helakuru.tv_module.R.id.grid_activity_tv_dialog), channels, "Island TV");

        TvPlayerActivity player = Robolectric.buildActivity(TvPlayerActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
        assertEquals("Island TV", ((TextView) player.findViewById(lk.bhasha.helakuru.tv_module.R.id.tv_channel_tv_player)).getText().toString());
        VideoView video = player.findViewById(lk.bhasha.helakuru.tv_module.R.id.video_tv_player);
        assertEquals("https://tv.example/live/island/index.m3u8", shadowOf(video).getVideoURIString());
        // The shadow video view never prepares by itself, so the prepared callback is fired here.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }

    @Test
    public void offlineTheShippedChannelsShowAndATapAsksForTheInternet() {
        // No active network info makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TvDialogActivity dialog = Robolectric.buildActivity(TvDialogActivity.class, openTile(2)).setup().get();
        List<ChannelList.Channel> channels = ReflectionHelpers.getField(dialog, "data");
        // Offline, only the two channels shipped with the app are listed, and no request reaches
        // /api/top_channels.
        await(() -> channels.size() == 2);
        assertEquals("Lanka TV", channels.get(0).getName_en());
        assertNull(server.last("/api/top_channels"));
        tap(dialog.findViewById(lk.bhasha.helakuru.tv_module.R.id.grid_activity_tv_dialog), channels, "Lanka TV");
        // A tap while offline starts no player and shows a dialog instead.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Finds the channel by its English name, comparing names from TV channels and radio channels
     * alike.
     */
    private static void tap(RecyclerView grid, List<? extends lk.bhasha.helakuru.model.BaseFeature> channels, String name) {
        int at = -1;
        for (int i = 0; i < channels.size(); i++) {
            Object c = channels.get(i);
            String n = c instanceof ChannelList.Channel ? ((ChannelList.Channel) c).getName_en() : ((RadioList.Radio) c).getName_en();
            // If names repeat, the last match wins; if none match, the position stays -1.
            if (n.equals(name)) at = i;
        }
        int position = at;
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Waits for each channel to show its own icon from the server: bitmaps in as many colours as channels. */
    private static void awaitIcons(RecyclerView grid, List<?> channels, int icon) {
        // Counts the distinct, non-zero centre colours across all rows; with three channels
        // showing colours A, B and a placeholder (0), the count is 2, not 3, so the wait
        // continues.
        await(() -> IntStream.range(0, channels.size()).map(i -> colour(grid, i, icon)).filter(c -> c != 0).distinct().count() == channels.size());
    }

    private static int colour(RecyclerView grid, int position, int icon) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // A row that is not yet bound counts as showing no icon.
        Drawable shown = holder == null ? null : ((ImageView) holder.itemView.findViewById(icon)).getDrawable();
        // A drawable created from a resource is the placeholder, not an image downloaded from the
        // server, so it scores 0 like a missing or non-bitmap drawable.
        if (!(shown instanceof BitmapDrawable) || shadowOf(shown).getCreatedFromResId() > 0) return 0;   // the placeholder
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Samples the centre pixel; for a 40x40 bitmap that is pixel (20, 20).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps the view of the service's notification (none for -1), hands the service what it started; the play button's icon. */
    private int tapInNotification(RadioService service, int id) {
        // The notification's `RemoteViews` are inflated into a detached layout so its buttons can
        // be clicked.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        View bar = shown.contentView.apply(app, new FrameLayout(app));
        if (id != -1) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
            bar.findViewById(id).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // The click only records a service intent; passing it to `onStartCommand` makes the
            // service act on it.
            service.onStartCommand(started, 0, 2);
            idle();
        }
        ImageView play = bar.findViewById(lk.bhasha.helakuru.R.id.status_bar_play);
        // Returns the play button's drawable resource id, which shows whether the service is
        // playing or paused.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /** The image loader keeps the first configuration it was given: each test's application gives its own. */
    static void forgetImageLoader() {
        // Destroyed only if it was initialised, so tests that never load images skip it.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    public static Intent openTile(int id) {
        // A plain activity stands in for the dashboard, because `openModule` needs an activity to
        // start the tile from.
        Activity dashboard = Robolectric.buildActivity(Activity.class).setup().get();
        Module tile = new Module();
        tile.setId(id);
        tile.setColor("#C62828");
        ModuleLoader.getInstance(dashboard).openModule(tile, dashboard, null);
        // Returns the intent the tile started, which the caller builds its activity from.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    public static void idle() {
        // Advances the main looper's clock by 100 ms, running every task posted for that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void await(BooleanSupplier condition) {
        // Allows 60 seconds of real time; each pass advances the looper by 100 ms and sleeps 10 ms
        // so background threads can progress, so a task posted one second ahead runs after about
        // ten passes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the calling test fails instead of waiting
                // on.
                throw new IllegalStateException(e);
            }
        }
    }
}
