/*
 * Persists HTTP cookies as one JSON string in private shared preferences and loads them back into
 * a CookieStore. The JSON maps a URI string to an object keyed by cookie name. Each entry holds
 * the value (val), domain (d), absolute expiry in epoch seconds (ma), original max age (devma),
 * path (p) and version (ver). saveCookie and removeCookie each read, change and write back the
 * whole string, and restoreCookies turns stored entries into cookies, deleting those whose expiry
 * has passed. All three methods are synchronized on the instance, so calls through one object do
 * not interleave their read-modify-write steps.
 */
package app.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.DevLog;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class CookieStorage {
    /**
     * Suffixes that saveCookie matches against the end of the lowercased URI string; a cookie for
     * any other URI is not persisted.
     */
    public static final String[] allowedDomains = new String[]{
            "amazonaws.com",
            "example.com"
    };

    private final String tag = CookieStorage.class.getSimpleName();

    protected synchronized void restoreCookies(Context appContext, CookieStore cookieStore) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("__WSXCDE_SHAREDPREFERENCES", Context.MODE_PRIVATE);
        String uriStr = sharedPreferences.getString("__WSXCDE_SHAREDPREFERENCES_COOKIES", "");
        // Anything that is not brace-delimited, including the empty default when nothing is
        // stored, is ignored and nothing is restored.
        if (uriStr != null && uriStr.startsWith("{") && uriStr.endsWith("}")) {
            DevLog.logVerbose(tag, uriStr);
            JSONObject jobj = null;
            // A parse failure leaves jobj null, which skips restoring entirely.
            try {
                jobj = new JSONObject(uriStr);
            } catch (JSONException e) {
            }
            if (jobj != null) {
                Iterator<String> jobjKeysTier1 = jobj.keys();
                while (jobjKeysTier1.hasNext()) {
                    String key1 = jobjKeysTier1.next();
                    // Outer entries whose value is not a JSON object are skipped, and so are inner
                    // entries at 45.
                    JSONObject jobjVal1 = jobj.optJSONObject(key1);
                    if (jobjVal1 != null) {
                        Iterator<String> jobjKeysTier2 = jobjVal1.keys();
                        while (jobjKeysTier2.hasNext()) {
                            String key2 = jobjKeysTier2.next();
                            if (key2 != null) {
                                JSONObject jobjVal2 = jobjVal1.optJSONObject(key2);
                                if (jobjVal2 != null) {
                                    String value = jobjVal2.optString("val");
                                    HttpCookie cookie = new HttpCookie(key2, value);
                                    // The domain falls back to the outer key when d is absent.
                                    cookie.setDomain(jobjVal2.optString("d", key1));
                                    cookie.setPath(jobjVal2.optString("p"));
                                    // ma holds an absolute expiry, so the remaining lifetime is ma
                                    // minus now; e.g. ma 4600 read at second 2000 gives a max age
                                    // of 2600. A missing ma defaults to -1, which gives a negative
                                    // result and the expired branch.
                                    long maxAgeDiff = jobjVal2.optLong("ma", -1) - System.currentTimeMillis() / 1000;
                                    if (maxAgeDiff >= 0) {
                                        cookie.setMaxAge(maxAgeDiff);
                                        try {
                                            int ver = jobjVal2.optInt("ver", 0);
                                            // Only versions 0 and 1 are kept; any other stored
                                            // number is reset to 0.
                                            if (ver == 0 || ver == 1) {
                                                cookie.setVersion(ver);
                                            } else {
                                                cookie.setVersion(0);
                                            }
                                        } catch (IllegalArgumentException e) {
                                        }

                                        // The outer key is turned back into the URI the cookie is
                                        // added under.
                                        cookieStore.add(URI.create(key1), cookie);
                                        DevLog.logVerbose(tag, "stored cookie: " + key1 + ", name: " + key2 + ", obj: " + jobjVal2 + ", cookie: " + cookie.toString());
                                    } else {
                                        DevLog.logVerbose(tag, "expired cookie: ma: " + maxAgeDiff + ", name: " + key2 + ", obj: " + jobjVal2 + ", cookie: " + cookie.toString());
                                        try {
                                            // removeCookie parses its own copy from preferences,
                                            // so deleting the entry here does not disturb the jobj
                                            // being iterated.
                                            removeCookie(appContext, URI.create(key1), cookie);
                                        } catch (IllegalArgumentException e) {
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds or replaces one cookie under the URI string, but only when that string ends with an
     * allowed suffix, e.g. "api.example.com" matches "example.com".
     */
    protected synchronized void saveCookie(Context appContext, URI uri, HttpCookie cookie) {
        String uriStr = String.valueOf(uri);
        boolean uriAllowed = false;
        for (final String allowedDomain : allowedDomains) {
            if (uriStr != null && uriStr.toLowerCase().endsWith(allowedDomain)) {
                uriAllowed = true;
                break;
            }
        }
        if (!uriAllowed) {
            DevLog.logVerbose(tag, "cookie domain skipped: " + uriStr);
            return;
        }
        String cName = cookie.getName();
        String cVal = cookie.getValue();
        // Cookies with a null name or value are not stored; the value is trimmed before storing.
        if (cName != null && cVal != null) {
            cVal = cVal.trim();
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("__WSXCDE_SHAREDPREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String jsonStr = sharedPreferences.getString("__WSXCDE_SHAREDPREFERENCES_COOKIES", null);
            JSONObject jobj;
            try {
                if (jsonStr != null && jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
                    jobj = new JSONObject(jsonStr);
                } else {
                    jobj = new JSONObject();
                }

                // Other cookies already stored for the same URI are kept; only the entry with this
                // name is replaced.
                JSONObject jobjVal = jobj.optJSONObject(String.valueOf(uri));
                if (jobjVal == null) {
                    jobjVal = new JSONObject();
                }

                JSONObject jobjCook = new JSONObject();

                jobjCook.put("val", cVal);
                jobjCook.put("d", cookie.getDomain());
                // Converts relative max age to absolute expiry: max age 3600 saved at second 1000
                // stores 4600. A session cookie with max age -1 is stored as one second before the
                // save time, so restoreCookies treats it as expired.
                jobjCook.put("ma", cookie.getMaxAge() + System.currentTimeMillis() / 1000);
                jobjCook.put("devma", cookie.getMaxAge());
                jobjCook.put("p", cookie.getPath());
                jobjCook.put("ver", cookie.getVersion());

                DevLog.logVerbose(tag, "check cookie: " + jobjCook);

                jobjVal.put(cName, jobjCook);
                jobj.put(String.valueOf(uri), jobjVal);

                jsonStr = String.valueOf(jobj);
            } catch (JSONException e) {
                // On a JSONException jsonStr still holds the string read from preferences, so that
                // value is written back as read.
                DevLog.logError(tag, e.getMessage());
            }

            DevLog.logVerbose(tag, "adding cookie: " + uri + ", cookie str: " + jsonStr);

            editor.putString("__WSXCDE_SHAREDPREFERENCES_COOKIES", jsonStr);

            // commit writes synchronously, so the change is on disk before the lock is released.
            editor.commit();
        }
    }

    /**
     * Deletes the named cookie under the URI string; preferences are written only when that name
     * was present.
     */
    protected synchronized void removeCookie(Context appContext, URI uri, HttpCookie cookie) {
        String cName = cookie.getName();
        if (cName != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("__WSXCDE_SHAREDPREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String jsonStr = sharedPreferences.getString("__WSXCDE_SHAREDPREFERENCES_COOKIES", null);
            JSONObject jobj;
            try {
                if (jsonStr != null && jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
                    jobj = new JSONObject(jsonStr);
                } else {
                    jobj = new JSONObject();
                }

                JSONObject jobjVal = jobj.optJSONObject(String.valueOf(uri));
                if (jobjVal == null) {
                    jobjVal = new JSONObject();
                }

                JSONObject jobjCook = jobjVal.optJSONObject(cName);

                DevLog.logVerbose(tag, "remove cookie: " + jobjCook);

                String uriStr = String.valueOf(uri);

                if (jobjVal.has(cName)) {
                    jobjVal.remove(cName);

                    // A URI whose last cookie was removed is dropped from the JSON rather than
                    // kept as an empty object.
                    if (jobjVal.length() > 0) {
                        jobj.put(uriStr, jobjVal);
                    } else {
                        if (jobj.has(uriStr)) {
                            jobj.remove(uriStr);
                        }
                    }

                    jsonStr = String.valueOf(jobj);

                    DevLog.logVerbose(tag, "re-storing cookies: " + uri + ", cookie str: " + jsonStr);

                    editor.putString("__WSXCDE_SHAREDPREFERENCES_COOKIES", jsonStr);

                    editor.commit();
                }
            } catch (JSONException e) {
                DevLog.logError(tag, e.getMessage());
            }

        }
    }
}
