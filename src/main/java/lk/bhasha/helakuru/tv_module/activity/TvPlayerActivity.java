/*
 * Starts from an intent carrying "source" and "channel". A YouTube link goes straight to
 * ACTION_VIEW and this screen closes. Any other link streams in the VideoView, which starts once
 * it is prepared and stops when the screen stops.
 */
package lk.bhasha.helakuru.tv_module.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitcompat.SplitCompat;

import lk.bhasha.helakuru.tv_module.R;

/**
 * Plays the live channel picked in the channel grid (TvAdapter): the stream link ("source") in a
 * video view under the channel's name ("channel"). A YouTube link is handed to the app that opens
 * it.
 */
public class TvPlayerActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the feature module's split into this context, so its layout and strings resolve
        // before onCreate uses them.
        SplitCompat.install(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_player);
        String source = getIntent().getStringExtra("source");
        ((TextView) findViewById(R.id.tv_channel_tv_player)).setText(getIntent().getStringExtra("channel"));
        // The "source" extra must be present, because it is lower-cased without a null check. The
        // match ignores case, so "YouTube" links also go to another app.
        if (source.toLowerCase().contains("youtube")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(source)));
            // Finishing here keeps an empty player off the back stack.
            finish();
            return;
        }
        videoView = findViewById(R.id.video_tv_player);
        videoView.setOnPreparedListener(mediaPlayer -> videoView.start());
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            Toast.makeText(this, R.string.msg_tv_channel_failed, Toast.LENGTH_SHORT).show();
            // Returning true marks the error as handled, so only this toast appears and VideoView
            // shows no dialog of its own.
            return true;
        });
        videoView.setVideoURI(Uri.parse(source));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // videoView is still null when the YouTube branch returned early.
        if (videoView != null) videoView.stopPlayback();
    }
}
