/*
 * Resets the app's static singletons by reflection, then binds a JDK HttpServer to loopback at the
 * port and path parsed from jc_config_url. The server counts every request it answers. Tests
 * either wrap their own launches in try-with-resources around an instance, or call load to fetch
 * once and close. idleUntil pumps the main looper between short sleeps, so callbacks that Volley
 * posts from its worker threads are delivered on the test thread.
 */
package com.renvito.tv;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.ServerConfig;
import app.cookie.PersistentCookieStore;
import app.network.RequestManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: serves a config JSON, with the given Set-Cookie headers, at the address that
 * jc_config_url names, and starts each test as a new process would, with no config, request
 * queue or cookie store yet.
 */
final class ConfigServer implements AutoCloseable {
    /**
     * The handler thread increments this while the test thread reads it, so it is atomic.
     */
    final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    ConfigServer(String json, String... cookies) throws Exception {
        ReflectionHelpers.setStaticField(ServerConfig.class, "expiryTime", 0L);
        ReflectionHelpers.setStaticField(ServerConfig.class, "cachedConfig", null);
        // Nulling the instances makes the next getInstance build new ones, so no request queue or
        // cookies from an earlier test carry over.
        ReflectionHelpers.setStaticField(RequestManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PersistentCookieStore.class, "instance", null);
        URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.jc_config_url));
        // Only the loopback address is bound, on the URL's port. A URL with no explicit port gives
        // -1, and the socket address then throws. Backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        // HttpServer contexts match by path prefix, so subpaths and every method get the same
        // body.
        server.createContext(uri.getPath(), exchange -> {
            requests.incrementAndGet();
            for (String cookie : cookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            byte[] body = json.getBytes(UTF_8);
            // The length is the count of UTF-8 bytes rather than of chars, so non-ASCII JSON is
            // sent whole.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Fetches the config as the app does and waits until it is loaded. */
    static void load(String json, String... cookies) throws Exception {
        try (ConfigServer server = new ConfigServer(json, cookies)) {
            // A one-element array lets the lambda set a flag that this method then reads.
            boolean[] loaded = {false};
            ServerConfig.loadConfig(RuntimeEnvironment.getApplication(), config -> loaded[0] = true);
            // Waiting inside the try keeps the server up until the listener has fired.
            idleUntil(() -> loaded[0]);
        }
    }

    /** Runs the main looper until done holds: Volley answers on its own threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, before the assertion below fails the
        // test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // idle runs only what is already queued. The sleep gives the worker threads time to
            // post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    public void close() {
        // A delay of zero stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }
}
