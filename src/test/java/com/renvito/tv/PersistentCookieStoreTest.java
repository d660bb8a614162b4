package com.renvito.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.cookie.PersistentCookieStore;

import java.net.HttpCookie;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Checks that PersistentCookieStore keeps response cookies in shared preferences as JSON keyed by
 * domain and then by cookie name. It checks that they are restored when the singleton is rebuilt,
 * dropped once their Max-Age passes, and wiped by removeAll. The cookie for other.org never
 * reaches storage. restore nulls the static instance, so each call reads preferences anew, as a
 * fresh process start would.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {
    /**
     * This preference key holds the whole cookie JSON inside the shared preferences file used by
     * prefs.
     */
    private static final String COOKIES = "__WSXCDE_SHAREDPREFERENCES_COOKIES";

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("__WSXCDE_SHAREDPREFERENCES", Context.MODE_PRIVATE);
    }

    /** The cookies that a new process start restores. */
    private static List<HttpCookie> restore() {
        ReflectionHelpers.setStaticField(PersistentCookieStore.class, "instance", null);
        return PersistentCookieStore.getInstance(RuntimeEnvironment.getApplication()).getCookies();
    }

    @Test
    public void responseCookiesOfAllowedDomainsPersistComeBackExpireAndClear() throws Exception {
        ConfigServer.load("{}", "sid=abc; Domain=example.com; Max-Age=3600",
                "keep=1; Domain=example.com; Max-Age=7200", "track=1; Domain=other.org; Max-Age=3600");

        String stored = prefs().getString(COOKIES, "");
        assertTrue(new JSONObject(stored).getJSONObject("example.com").has("sid"));
        assertFalse(stored.contains("track"));
        // sid and keep come back; track was never stored.
        assertEquals(2, restore().size());

        // 3601 seconds is past sid's Max-Age of 3600 but still inside keep's 7200.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3601));
        List<HttpCookie> cookies = restore();
        assertEquals(1, cookies.size());
        assertEquals("keep", cookies.get(0).getName());
        // Restoring also rewrote storage without the expired cookie, not just left it out of the
        // returned list.
        JSONObject domain = new JSONObject(prefs().getString(COOKIES, "")).getJSONObject("example.com");
        assertFalse(domain.has("sid"));
        assertTrue(domain.has("keep"));

        PersistentCookieStore.getInstance(RuntimeEnvironment.getApplication()).removeAll();
        assertTrue(restore().isEmpty());
    }

    @Test
    public void restoreDropsADomainLeftWithNoCookies() throws Exception {
        // The domain's only entry holds nothing but a value. commit writes at once, so the restore
        // that follows reads this text.
        prefs().edit().putString(COOKIES, "{\"a.example.com\":{\"gone\":{\"val\":\"3\"}}}").commit();
        assertTrue(restore().isEmpty());
        // With its last cookie gone, the domain itself is removed, leaving an empty object.
        assertEquals("{}", prefs().getString(COOKIES, ""));
    }
}
