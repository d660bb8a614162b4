/*
 * Read-only view over a video JSON object whose getters return the url, thumbnail and title
 * strings, or empty strings when these are absent.
 */
package app.video2;

import org.json.JSONObject;

public class VideoItem {

    private final JSONObject data;
    public VideoItem(JSONObject object) {
       data = object;
    }

    public String getUrl() {
        return data.optString("url", "");
    }

    public String getThumb() {
        return data.optString("thumb", "");
    }

    public String getTitle() {
        return data.optString("title", "");
    }
}
