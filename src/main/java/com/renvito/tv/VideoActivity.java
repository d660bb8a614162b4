/*
 * Subclass of app.video.VideoActivity whose createIntent builds an explicit intent that targets
 * this subclass in the caller's own package.
 */
package com.renvito.tv;

import android.content.Context;
import android.content.Intent;

public class VideoActivity extends app.video.VideoActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClass(context, VideoActivity.class);
        return intent;
    }
}
