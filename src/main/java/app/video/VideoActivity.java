/*
 * Plays a stream full screen with controls that show and hide. onCreate picks the URL, starts
 * playback through PlaybackController and binds PlayerControls. Tapping the video toggles the
 * controls, and the toggle button flips the orientation. Handler runnables stage each switch: the
 * controls and action bar change at once or after 300 ms, with system bar flags applied on the
 * other side. Each step cancels the opposite pending runnable so the later request wins. Lifecycle
 * callbacks pause and resume the player.
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.config.ServerConfig;
import app.util.DevLog;

// Full Screen video player
public abstract class VideoActivity extends AppCompatActivity {

    private final Handler handler = new Handler();
    /**
     * Hides the status and navigation bars in sticky immersive mode. hideControls posts it after
     * the controls are gone.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            playerView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private final Runnable showSystemUiRunnable = new Runnable() {
        @Override
        public void run() {

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    };
    private PlaybackController player;
    private PlayerControls controls;
    /**
     * Starts true in onCreate, is flipped by hideControls and showControls, and is read by
     * toggleControls.
     */
    private boolean controlsVisible;
    private View playerView;
    private View controlsView;
    private VideoView videoView;
    private String videoUrl;
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener onTouchToToggleFullscreen = new View.OnTouchListener() {
        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (controls != null) {
                setRequestedOrientation(controls.isLandscape()
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            hideControlsDelayed(1500);
            return false;
        }
    };

    private View.OnTouchListener wrapTouchListener(final View.OnTouchListener listener) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                if (ev == null || ev.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                return listener.onTouch(v, ev);
            }
        };
    }

    /**
     * Removing the pending hide first restarts the timer, so repeated calls leave one hide pending
     * at the latest delay.
     */
    private void hideControlsDelayed(int delay) {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, delay);
    }

    private View.OnClickListener emptyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
    }

    /**
     * Cancels a pending show, so a quick hide right after a show does not bring the controls back
     * 300 ms later.
     */
    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        controlsView.setVisibility(View.GONE);
        controlsVisible = false;
        handler.removeCallbacks(showSystemUiRunnable);
        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    /**
     * The layout flags apply at once, while the action bar and controls appear 300 ms later. A
     * pending system UI hide is cancelled so it cannot undo this.
     */
    @SuppressLint("InlinedApi")
    private void showControls() {
        // Show the system bar
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        controlsVisible = true;
        handler.removeCallbacks(hideSystemUiRunnable);
        handler.postDelayed(showSystemUiRunnable, 300);
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (controls != null) {
            controls.handleConfiguration(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        controlsVisible = true;
        controlsView = findViewById(R.id.fullscreen_content_controls);

        // Both fields refer to the same view: one is a plain View for system UI flags and clicks,
        // the other a VideoView for playback.
        playerView = findViewById(R.id.video_player);
        videoView = findViewById(R.id.video_player);

        player = new PlaybackController(this, videoView);

        videoUrl = ServerConfig.getLiveUrl();

        // An intent extra "url" longer than two characters replaces the config's live URL, so "ab"
        // is ignored and "abc" is used.
        String requestedUrl = getIntent().getStringExtra("url");
        if (requestedUrl != null && requestedUrl.length() > 2) {
            DevLog.logTrace("requestedUrl: " + requestedUrl);
            videoUrl = requestedUrl;
        }

        player.playUrl(videoUrl);
        controls = new PlayerControls(this);
        controls.bindViews();

        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        findViewById(R.id.toggle_button).setOnClickListener(emptyClickListener());
        findViewById(R.id.toggle_button).setOnTouchListener(wrapTouchListener(onTouchToToggleFullscreen));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the controls shortly after creation, so playback starts full screen.
        hideControlsDelayed(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume replays the stored URL from the start, since onPause stopped playback.
        if (player != null) {
            player.resume();
        }
    }
}
