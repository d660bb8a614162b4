package com.renvito.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tv.input.KeyDebouncer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests VideoLauncher's TV grid and its key debouncing. grid starts the launcher against a
 * ConfigServer and waits for the leanback browse grid, which only appears after the config loads.
 * It returns that grid for checks on cards, focus backgrounds and the click intent. The key tests
 * call onKeyDown directly and move Robolectric's clock to probe KeyDebouncer's 250 ms window.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLauncherTest {
    /**
     * The first title carries HTML that the card must strip; the thumbs point at port 1 on
     * loopback, where no image loads.
     */
    private static final String STREAMS = "{\"STREAM_LIST\":["
            + "{\"url\":\"http://tv.example.com/1.m3u8\",\"thumb\":\"http://127.0.0.1:1/1.png\",\"title\":\"<b>News</b> at nine\"},"
            + "{\"url\":\"http://tv.example.com/2.m3u8\",\"thumb\":\"http://127.0.0.1:1/2.png\",\"title\":\"Sport\"}]}";

    /** Starts the grid from the TV launcher entry against a config server and waits for it. */
    private static RecyclerView grid(String config) throws Exception {
        try (ConfigServer server = new ConfigServer(config)) {
            VideoLauncher activity = Robolectric.buildActivity(VideoLauncher.class).setup().get();
            // The grid id exists only after the deferred setContentView, so its presence shows
            // that the config has been applied.
            ConfigServer.idleUntil(() -> activity.findViewById(androidx.leanback.R.id.browse_grid) != null);
            // An extra idle lets the grid lay out its children before they are counted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return activity.findViewById(androidx.leanback.R.id.browse_grid);
        }
    }

    private static boolean press(VideoLauncher activity, int keyCode) {
        // Feeds a key-down straight to the activity and returns what onKeyDown reports.
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void gridShowsOneCardPerStreamAndOpensItsUrl() throws Exception {
        RecyclerView grid = grid(STREAMS);
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0).findViewById(R.id.hld);
        View second = grid.getChildAt(1).findViewById(R.id.hld);
        assertTrue(first.isShown());
        assertEquals("News at nine", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("http://127.0.0.1:1/1.png", ReflectionHelpers.getField(first.findViewById(R.id.image), "mUrl"));
        // The card's 16:9 frame.
        assertTrue(first.getWidth() > 0);
        // Integer arithmetic: for example, a card 320 px wide must be 180 px tall.
        assertEquals(first.getWidth() * 9 / 16, first.getHeight());

        first.requestFocus();
        // Focus moves on to the second card, so only that one keeps the selected background.
        second.requestFocus();
        assertEquals(R.drawable.default_background, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.selected_background, shadowOf(second.getBackground()).getCreatedFromResId());

        second.performClick();
        // The grid's context is the launcher activity, which is the one that started the player.
        Intent player = shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://tv.example.com/2.m3u8", player.getStringExtra("url"));
    }

    @Test
    public void missingStreamListGivesAnEmptyGrid() throws Exception {
        // With no STREAM_LIST the adapter holds no items, and nothing fails.
        assertEquals(0, grid("{}").getAdapter().getItemCount());
    }

    @Test
    public void repeatedDpadPressesWithin250msAreDropped() {
        VideoLauncher activity = Robolectric.buildActivity(VideoLauncher.class).setup().get();
        assertFalse(press(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(press(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        // The clock does not move between these presses; the third DOWN at the same instant is the
        // first one that returns true.
        assertTrue(press(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        // After 250 ms the same key counts as a fresh first press.
        assertFalse(press(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(press(activity, KeyEvent.KEYCODE_DPAD_LEFT));
        // ENTER returns false every time, even three times at the same instant.
        for (int i = 0; i < 3; i++) {
            assertFalse(press(activity, KeyEvent.KEYCODE_ENTER));
        }
    }

    @Test
    public void droppedPressesDoNotExtendTheWindow() {
        // A fresh debouncer is used on its own, without an activity.
        KeyDebouncer debouncer = new KeyDebouncer();
        debouncer.shouldIgnore(KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(debouncer.shouldIgnore(KeyEvent.KEYCODE_DPAD_UP));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        // 200 ms is still inside the 250 ms window, so this press is ignored.
        assertTrue(debouncer.shouldIgnore(KeyEvent.KEYCODE_DPAD_UP));
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        // This is 250 ms after the first press. The press ignored at 200 ms did not restart the
        // window, so this one passes.
        assertFalse(debouncer.shouldIgnore(KeyEvent.KEYCODE_DPAD_UP));
    }
}
