/*
 * Shows the video grid layout and filters direction-pad key presses through a debouncer that is
 * created on first use. Only the eight D-pad direction codes reach the debouncer. A press the
 * debouncer flags is logged and consumed, and every other key goes to the normal Activity
 * handling.
 */
package app.tv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import app.R;
import app.tv.input.KeyDebouncer;
import app.util.DevLog;

public abstract class VideoGridActivity extends Activity {


    private KeyDebouncer keyDebouncer;

    /**
     * The debouncer is built on the first direction press and kept for the life of this activity,
     * so its record of the last key is shared by all directions.
     */
    private boolean isKeyTooFast(int keyCode) {
        if (keyDebouncer == null) {
            keyDebouncer = new KeyDebouncer();
        }
        return keyDebouncer.shouldIgnore(keyCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gird);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;
            default:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP_LEFT:
                    case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
                    case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
                        break;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
                break;
        }
        // Returning true marks the event as handled, so the rapid repeat is dropped instead of
        // being passed to the superclass.
        if (isKeyTooFast(keyCode)) {
            DevLog.logTrace("Key event (" + keyCode + ") is too fast. SKIPPED");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved
    }
}
