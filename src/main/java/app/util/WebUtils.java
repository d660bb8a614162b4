/*
 * Helpers for turning HTML into plain text and for installing a process-wide cookie handler backed
 * by the persistent cookie store.
 */
package app.util;

import android.content.Context;
import android.text.Html;

import app.cookie.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class WebUtils {
    public static String stripHtml(String html) {
        if (html != null) {
            // API 24 and later use the compact-mode flag and earlier versions use the one-argument
            // form; a null input yields an empty string.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString();
            } else {
                return Html.fromHtml(html).toString();
            }

        }
        return "";
    }

    public static void installCookieManager(Context appContext) {
        if (appContext != null) {
            // Each call replaces the default handler with a new CookieManager over the same
            // singleton store, accepting all cookies.
            CookieManager cookieManager = new CookieManager(PersistentCookieStore.getInstance(appContext.getApplicationContext()), CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
        }
    }
}
