/*
 * Serves cookies from an in-memory CookieStore taken from a new CookieManager and mirrors each add
 * and remove into CookieStorage so they outlive the process. One process-wide instance is built
 * lazily, and its constructor loads the stored cookies into memory before the store is handed out.
 * Writes go to storage first and then to memory, while reads come only from memory.
 */
package app.cookie;

import android.content.Context;

import app.util.DevLog;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class PersistentCookieStore implements CookieStore {
    private static PersistentCookieStore instance;

    private final String tag = PersistentCookieStore.class.getSimpleName();
    private final CookieStore delegate;
    private final CookieStorage storage;
    private final Context appContext;

    private PersistentCookieStore(Context context) {
        // Keeping the application context means the singleton holds no reference to a
        // shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.delegate = new CookieManager().getCookieStore();
        this.storage = new CookieStorage();

        this.storage.restoreCookies(appContext, this.delegate);
    }

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentCookieStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Both storage and memory key the cookie by its domain rather than the request URI,
        // matching the outer keys restoreCookies turns back into URIs.
        URI cookieUri = URI.create(cookie.getDomain());
        // Removing first clears any stored and in-memory copy with the same name before the new
        // one is written.
        remove(cookieUri, cookie);
        DevLog.logVerbose(tag, "add: " + uri + ", cookie: " + cookie);
        storage.saveCookie(appContext, cookieUri, cookie);
        delegate.add(cookieUri, cookie);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        List<HttpCookie> cookies = delegate.get(uri);
        if (cookies != null && cookies.size() > 0) {
            DevLog.logDebug(tag, "cookie info: url: " + uri + ", cookies: " + cookies.size());
        }
        // The store is queried again for the returned list; the first lookup only feeds the count
        // in the log.
        return delegate.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        DevLog.logVerbose(tag, "getCookies");
        return delegate.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        DevLog.logVerbose(tag, "getURIs");
        return delegate.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        DevLog.logVerbose(tag, "remove: " + uri + ", cookie: " + cookie);
        // Storage is keyed by the cookie's domain while the in-memory removal uses the URI passed
        // in; the return value reflects only the in-memory store.
        URI cookieUri = URI.create(cookie.getDomain());
        storage.removeCookie(appContext, cookieUri, cookie);

        return delegate.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        DevLog.logVerbose(tag, "removeAll");
        // Each cookie is also removed from storage, so none returns on the next construction.
        for (HttpCookie cookie : delegate.getCookies()) {
            storage.removeCookie(appContext, URI.create(cookie.getDomain()), cookie);
        }
        return delegate.removeAll();
    }
}
