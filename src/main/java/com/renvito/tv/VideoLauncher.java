/*
 * Extends the app.tv launcher so that the player it opens is VideoActivity. It also makes
 * setContentView wait until ServerConfig reports a loaded config before it applies the layout.
 */
package com.renvito.tv;

import android.app.Activity;
import android.content.Intent;

import app.config.ServerConfig;

public class VideoLauncher extends app.tv.VideoLauncher {

    @Override
    public Intent createIntent(Activity context) {
        return VideoActivity.createIntent(context);
    }

    /**
     * The grid builds its cards once, when the layout creates it, so the layout waits for the
     * server config.
     */
    @Override
    public void setContentView(final int layoutResID) {
        ServerConfig.loadConfig(this, new ServerConfig.ConfigListener() {

            @Override
            public void onConfigLoaded(ServerConfig config) {
                // The super call runs only inside the listener, so the activity has no content
                // view until the config load calls back.
                VideoLauncher.super.setContentView(layoutResID);
            }
        });
    }
}
