/*
 * Writes a string value to the same private preferences file that the cookie storage uses,
 * committing synchronously on each call.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsEditor {
    private static SharedPreferences.Editor editorOf(Context context) {
        return getPrefs(context).edit();
    }

    public static void saveString(Context context, String key, String value) {
        final SharedPreferences.Editor editor = PrefsEditor.editorOf(context);
        editor.putString(key, value);
        // commit blocks until the write finishes.
        editor.commit();
    }

    private static SharedPreferences getPrefs(Context appContext) {
        return appContext.getSharedPreferences("__WSXCDE_SHAREDPREFERENCES", Context.MODE_PRIVATE);
    }
}
