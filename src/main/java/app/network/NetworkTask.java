/*
 * Base class for one JSON request: a subclass supplies the result handlers and may scale timeout
 * and retries. execute builds a Volley JsonObjectRequest and hands it to the shared RequestManager
 * queue, and Volley then routes the response or error back to the subclass's onSuccess or onError.
 */
package app.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import app.util.DevLog;

import org.json.JSONObject;

public abstract class NetworkTask {
    private final Context context;
    private final String url;

    /**
     * Nothing in this class changes method, so every request is a GET.
     */
    private int method = Request.Method.GET;

    protected NetworkTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void execute() {
        // No request body is sent; the listeners only forward to the abstract handlers.
        final Request<JSONObject> jsonRequest = new JsonObjectRequest(method, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        NetworkTask.this.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // onError runs for every failure, before and regardless of the null check
                        // that guards the log line.
                        NetworkTask.this.onError(error);
                        if (error != null) {
                            DevLog.logDebug("network error", url + " :: " + error.getLocalizedMessage());
                        }
                    }
                });

        // Timeout is max(1, factor) * DEFAULT_TIMEOUT_MS (2500 ms), and retries are max(1, count)
        // * DEFAULT_MAX_RETRIES. Example: a factor of 3 gives 7500 ms. Values below 1 are clamped
        // to 1.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Math.max(1, getTimeoutFactor()) * DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                Math.max(1, getRetryCount()) * DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Response caching is turned off here and again in addRequest.
        jsonRequest.setShouldCache(false);

        // The first getInstance call also installs the persistent cookie handler, so cookies from
        // this request can be kept.
        RequestManager.getInstance(context).addRequest(jsonRequest);
    }

    protected abstract void onError(VolleyError error);

    protected abstract void onSuccess(JSONObject response);

    /**
     * Multiplier on Volley's default retry count; the value 1 keeps the default.
     */
    protected int getRetryCount() {
        return 1;
    }

    /**
     * Multiplier on Volley's default timeout; the value 1 keeps the default.
     */
    protected int getTimeoutFactor() {
        return 1;
    }
}
