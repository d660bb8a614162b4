/*
 * Decides whether to fetch a resource again or rely on what a subclass has cached, and reports
 * progress through a fixed sequence of callbacks. A fetch runs onLoading, then on success
 * onFetched followed by onSuccess, or onError on failure. Storing a response is left to subclasses
 * through saveResponse, which writes its JSON text under getStoreKey.
 */
package app.sync;

import android.content.Context;

import app.network.NetworkTask;
import app.prefs.PrefsEditor;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class SyncTask {
    protected final Context context;

    protected SyncTask(Context context) {
        this.context = context;
    }

    protected abstract String getStoreKey();

    protected abstract void onError(VolleyError error);

    protected abstract void onSuccess(JSONObject response);

    protected void execute(boolean force) {
        // When not forced and the cache has not expired, no request is made. onCacheAvailable then
        // onSkipped run, in that order.
        if (!force && !isCacheExpired()) {
            onCacheAvailable();
            onSkipped();
            return;
        }

        // onLoading runs before the request is queued, so it always precedes onFetched or onError.
        onLoading();

        NetworkTask networkTask = new NetworkTask(context, getUrl()) {
            @Override
            protected void onError(VolleyError error) {
                SyncTask.this.onError(error);
            }

            @Override
            protected void onSuccess(JSONObject response) {
                // onFetched runs before the subclass sees the response in onSuccess.
                SyncTask.this.onFetched();
                SyncTask.this.onSuccess(response);
            }
        };

        networkTask.execute();
    }

    protected abstract String getUrl();

    protected final void saveResponse(JSONObject response) {
        // Writes the JSON text under the subclass's key in shared preferences; execute never calls
        // this itself.
        PrefsEditor.saveString(context, getStoreKey(), String.valueOf(response));
    }

    protected abstract boolean isCacheExpired();

    protected abstract void onFetched();

    protected abstract void onCacheAvailable();

    protected abstract void onLoading();

    protected abstract void onSkipped();
}
