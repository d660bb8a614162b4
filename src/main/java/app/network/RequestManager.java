/*
 * Process-wide holder of one Volley RequestQueue and an ImageLoader backed by a small in-memory
 * bitmap cache. The first getInstance call creates it and installs the persistent cookie manager
 * as the default CookieHandler. addRequest tags every request and disables caching before queuing
 * it.
 */
package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import app.util.WebUtils;

public class RequestManager {
    public static final Object VOLLEY_TAG = "DEV_VOLLEY_TAG";

    private static RequestManager instance;
    private static Context appContext;

    private RequestQueue queue;
    private ImageLoader imageLoader;

    private RequestManager(Context appContext) {
        // The static context must be set before getRequestQueue runs, since that method reads it
        // to build the queue lazily.
        RequestManager.appContext = appContext.getApplicationContext();

        this.queue = getRequestQueue();
        this.imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            // Without a sizeOf override LruCache counts entries, so at most 20 bitmaps are held,
            // keyed by URL.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized RequestManager getInstance(Context appContext) {
        if (instance == null) {
            instance = new RequestManager(appContext);
            // Runs only once, right after the single instance is created.
            WebUtils.installCookieManager(appContext.getApplicationContext());
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public <T> void addRequest(Request<T> req) {
        // One shared tag on every request lets them be selected together, e.g. when cancelling by
        // tag.
        req.setTag(VOLLEY_TAG);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return queue;
    }
}
