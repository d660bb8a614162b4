package com.renvito.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.config.ServerConfig;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Drives AppSplashActivity through three launches against one ConfigServer to check a five-minute
 * config cache. The first launch shows the splash drawable, fetches the config, stores it in
 * shared preferences and opens VideoActivity. The second launch, inside the window, finishes
 * during setup and sends no request. The third launch, after the clock passes five minutes,
 * fetches again. The ConfigServer constructor clears ServerConfig's static cache first, so the
 * count starts from a cold process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSplashActivityTest {
    private static final String CONFIG = "{\"LIVE_URL\":\"http://live.example.com/a.m3u8\"}";

    @Test
    public void splashFetchesConfigAtMostEveryFiveMinutesThenOpensPlayer() throws Exception {
        try (ConfigServer server = new ConfigServer(CONFIG)) {
            AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
            ImageView shown = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            // The splash image is the first child of the content frame, and its drawable must come
            // from R.drawable.splash.
            assertEquals(R.drawable.splash, shadowOf(shown.getDrawable()).getCreatedFromResId());

            ConfigServer.idleUntil(splash::isFinishing);
            Intent player = shadowOf(splash).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("http://live.example.com/a.m3u8", ServerConfig.getLiveUrl());
            // The stored text is compared with CONFIG after both go through JSONObject, so spacing
            // in the literal does not matter.
            assertEquals(new JSONObject(CONFIG).toString(), RuntimeEnvironment.getApplication()
                    .getSharedPreferences("__WSXCDE_SHAREDPREFERENCES", Context.MODE_PRIVATE)
                    .getString("com.renvito.tv.SERVER_CONFIG", null));

            // Within 5 minutes the player opens at once, with no request.
            splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
            // No idleUntil is needed here: with a fresh cache the activity has already finished
            // when setup returns.
            assertTrue(splash.isFinishing());
            assertEquals(VideoActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, server.requests.get());

            // This is one second past five minutes, so the cached config is stale whether the
            // five-minute boundary counts as inside or outside.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5).plusSeconds(1));
            AppSplashActivity later = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
            ConfigServer.idleUntil(later::isFinishing);
            // Two requests in all: the cached launch in between sent none.
            assertEquals(2, server.requests.get());
        }
    }
}
