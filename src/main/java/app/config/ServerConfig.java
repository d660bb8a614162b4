/*
 * Loads the server configuration through the SyncTask hooks it overrides. It keeps the last
 * successful response in static fields that every instance and every static getter share.
 * loadConfig starts an anonymous subclass whose onConfigReady passes it to the listener. A
 * successful fetch and a skipped one both end in onConfigReady.
 */
package app.config;

import android.content.Context;

import app.R;
import app.site.SiteProfile;
import app.sync.SyncTask;
import app.util.DevLog;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ServerConfig extends SyncTask {

    /**
     * Starts at 0, so the cache counts as expired until the first success.
     */
    private static long expiryTime;
    private static JSONObject cachedConfig;

    protected ServerConfig(Context context) {
        super(context);
    }

    public static final void loadConfig(Context context, final ConfigListener listener) {
        new ServerConfig(context) {

            @Override
            protected void onConfigReady() {
                if (listener != null) {
                    listener.onConfigLoaded(this);
                }
            }
        }.execute(false);
    }

    public static final String getLiveUrl() {
        return getConfig().optString("LIVE_URL");
    }

    /**
     * With no cache the getters see an empty object, so getLiveUrl gives an empty string and
     * getStreamList gives null.
     */
    private static JSONObject getConfig() {
        return cachedConfig != null ? cachedConfig : new JSONObject();
    }

    public static JSONArray getStreamList() {
        return getConfig().optJSONArray("STREAM_LIST");
    }

    public static SiteProfile getPartnerInfo() {
        return new SiteProfile(getConfig().optJSONObject("partnerInfo"));
    }

    @Override
    protected String getStoreKey() {
        return context.getPackageName() + ".SERVER_CONFIG";
    }

    /**
     * Sets expiry to now plus 300000 ms (5 × 60 × 1000), then stores and caches the response
     * before notifying, so the listener already sees the new values.
     */
    @Override
    protected void onSuccess(JSONObject response) {

        // Defaults to 5 min
        expiryTime = System.currentTimeMillis() + (5 * 60 * 1000);

        saveResponse(response);
        cachedConfig = response;
        onConfigReady();
    }

    @Override
    protected void onError(VolleyError error) {
    }

    @Override
    protected String getUrl() {
        return context.getString(R.string.jc_config_url);
    }

    @Override
    protected boolean isCacheExpired() {
        return expiryTime < System.currentTimeMillis();
    }

    @Override
    protected void onFetched() {
        DevLog.logTrace("CONFIG RECEIVED : " + getStoreKey());
    }

    @Override
    protected void onCacheAvailable() {
        DevLog.logTrace("CONFIG CACHE AVAILABLE : " + getStoreKey());
    }

    @Override
    protected void onLoading() {
        DevLog.logTrace("UPDATING CONFIG : " + getStoreKey());
    }

    /**
     * A skipped fetch still notifies the caller, and the getters keep serving the current cache.
     */
    @Override
    protected void onSkipped() {
        onConfigReady();
    }

    protected abstract void onConfigReady();

    public interface ConfigListener {
        void onConfigLoaded(ServerConfig config);
    }
}
