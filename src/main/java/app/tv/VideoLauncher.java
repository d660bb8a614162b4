/*
 * Video grid activity whose subclasses must build an Intent from a given activity.
 */
package app.tv;

import android.app.Activity;
import android.content.Intent;

import app.tv.activity.VideoGridActivity;

public abstract class VideoLauncher extends VideoGridActivity {

    public abstract Intent createIntent(Activity context);

}
