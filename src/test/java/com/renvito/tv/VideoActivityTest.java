package com.renvito.tv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.site.SiteProfile;
import app.util.WebUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Exercises VideoActivity after a config with LIVE_URL and partnerInfo is loaded before each test.
 * start builds the activity through setup with a url extra and keeps the controller, so tests can
 * pause, resume and change configuration. idle moves the main looper's clock, so delayed posts run
 * at exact times. The tests cover the fallback to LIVE_URL, restarts after an error, completion or
 * pause, the page filled from partnerInfo, the controls hiding and the layout changing with
 * orientation, icon text sizing, and SiteProfile and WebUtils on missing or odd input.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private static final String LIVE = "http://live.example.com/a.m3u8";

    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @Before
    public void loadConfig() throws Exception {
        // The banner points at port 1 on loopback, where nothing answers. The address and contact
        // values carry HTML tags that the page must strip.
        ConfigServer.load("{\"LIVE_URL\":\"" + LIVE + "\",\"partnerInfo\":{"
                + "\"logo\":{\"top_banner\":\"http://127.0.0.1:1/banner.png\"},"
                + "\"social\":{\"facebook\":\"https://facebook.example.com/tv\"},"
                + "\"address\":{\"line1\":\"<b>Main</b> Street\",\"line2\":\"Town\"},"
                + "\"contact\":{\"landline\":\"<i>555 0100</i>\",\"email\":\"desk@example.com\"}}}");
    }

    private void start(String url) {
        Intent intent = VideoActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("url", url);
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
    }

    private void idle(long millis) {
        // idleFor advances the looper clock by the given time and runs only what falls due within
        // it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view) {
        // Only an ACTION_UP at 0,0 is sent, with no down before it; the views tapped this way
        // still act on it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheUrlAndStartsItAgainAfterErrorsCompletionAndPause() {
        // "ab" is not taken as the stream, so playback falls back to the config's LIVE_URL.
        start("ab");
        assertEquals(LIVE, shadowOf((VideoView) activity.findViewById(R.id.video_player)).getVideoPath());

        start("http://vod.example.com/b.m3u8");
        VideoView video = activity.findViewById(R.id.video_player);
        ShadowVideoView player = shadowOf(video);
        assertEquals("http://vod.example.com/b.m3u8", player.getVideoPath());

        // Stopping first ensures that a later START state can only come from the retry.
        video.stopPlayback();
        player.getOnErrorListener().onError(null, 1, 0);
        // At 1999 ms after the error the player is still stopped; one more millisecond reaches the
        // 2000 ms retry.
        idle(1999);
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        idle(1);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        video.stopPlayback();
        // Completion restarts playback at once, with no delay.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Resume plays the same URL again instead of falling back to LIVE_URL.
        assertEquals("http://vod.example.com/b.m3u8", player.getVideoPath());
    }

    @Test
    public void pauseDropsAPendingRetry() {
        start(null);
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.video_player));
        player.getOnErrorListener().onError(null, 1, 0);
        controller.pause();
        // 3000 ms is well past the 2000 ms retry delay, yet the player stays paused, so pause
        // dropped the retry.
        idle(3000);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
    }

    @Test
    public void partnerInfoFillsThePage() {
        start(null);
        // A non-null Glide target tag shows the banner load was handed to Glide, even though its
        // URL never answers.
        assertNotNull(activity.findViewById(R.id.top_banner).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // The bold tags around Main are stripped from the shown text.
        assertEquals("Main Street", text(R.id.line1));
        assertEquals("Town", text(R.id.line2));
        assertEquals("555 0100", text(R.id.phone));
        assertEquals("desk@example.com", text(R.id.email));
        assertEquals(View.VISIBLE, visibility(R.id.phone_hld));
        assertEquals(View.VISIBLE, visibility(R.id.email_hld));
        // Holders for the fields absent from partnerInfo are gone: mobile, website, and the
        // YouTube button with no link.
        assertEquals(View.GONE, visibility(R.id.mobile_hld));
        assertEquals(View.GONE, visibility(R.id.website_hld));
        assertEquals(View.GONE, visibility(R.id.share_youtube));

        tap(activity.findViewById(R.id.share_facebook));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://facebook.example.com/tv", link.getDataString());
    }

    @Test
    public void controlsHideAfterStartToggleOnTapAndOrientationSwapsTheLayout() {
        start(null);
        View video = activity.findViewById(R.id.video_player);
        // By 400 ms the hide that follows the start has run.
        idle(400);
        assertEquals(View.GONE, visibility(R.id.fullscreen_content_controls));
        assertFalse(activity.getSupportActionBar().isShowing());
        // Fullscreen is read from the video view's system UI flags.
        assertTrue((video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // A click on the video shows the controls and the action bar again and leaves fullscreen.
        video.performClick();
        idle(300);
        assertEquals(View.VISIBLE, visibility(R.id.fullscreen_content_controls));
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(0, video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        tap(activity.findViewById(R.id.toggle_button));
        // The toggle asks for landscape that follows the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // This view is captured before the change and checked after it, so the change has to be
        // handled in the same activity and view tree.
        View ratio = activity.findViewById(R.id.ratio_constraint_layout_child);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, visibility(R.id.section_top));
        assertEquals(View.GONE, visibility(R.id.section_bottom));
        // "W,16:9" derives the width from the height at 16:9 in landscape; the portrait "H,4:3"
        // below derives the height from the width.
        assertEquals("W,16:9", ((ConstraintLayout.LayoutParams) ratio.getLayoutParams()).dimensionRatio);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, visibility(R.id.section_top));
        assertEquals(View.VISIBLE, visibility(R.id.section_bottom));
        assertEquals("H,4:3", ((ConstraintLayout.LayoutParams) ratio.getLayoutParams()).dimensionRatio);
    }

    @Test
    public void iconViewsDrawInTheirFontAtTheirSmallerSide() {
        start(null);
        for (int id : new int[]{R.id.toggle_button, R.id.share_facebook}) {
            TextView icon = activity.findViewById(id);
            assertTrue(icon.getHeight() > 0);
            // The text size equals the smaller side; for example, a 48 by 40 view gets 40 px text,
            // within 0.01.
            assertEquals(Math.min(icon.getWidth(), icon.getHeight()), icon.getTextSize(), 0.01f);
            // A non-default typeface shows that the icon font was applied.
            assertNotSame(Typeface.DEFAULT, icon.getTypeface());
        }
    }

    @Test
    public void partnerInfoReadsMissingSectionsAsEmpty() throws Exception {
        // A null profile reads every field as empty and every has-check as false.
        SiteProfile none = new SiteProfile(null);
        assertEquals("", none.getLine1());
        assertFalse(none.hasTopBanner());
        // contact is a string rather than an object, so the email reads as empty. An empty youtube
        // string still counts as present.
        SiteProfile odd = new SiteProfile(new JSONObject("{\"contact\":\"desk\",\"social\":{\"youtube\":\"\"}}"));
        assertEquals("", odd.getEmail());
        assertFalse(odd.hasEmail());
        assertTrue(odd.hasYoutube());
        assertEquals("", WebUtils.stripHtml(null));
        // Tags are removed and entities decoded.
        assertEquals("a & b", WebUtils.stripHtml("<b>a</b> &amp; b"));
    }
}
