/*
 * Decides whether a D-pad direction press came too soon after the previous press of the same code;
 * all other keys are never ignored.
 */
package app.tv.input;

import android.view.KeyEvent;

public class KeyDebouncer {
    /**
     * A negative sentinel that no key code matches, so the first press is always recorded rather
     * than compared.
     */
    private int lastKeyCode = -1 * 1111111;
    private long lastKeyTime = 0;

    /**
     * Trace: a new code is recorded and passes. The same code after its window has lapsed passes
     * and opens a 250 ms window. A press of that code inside the window is ignored.
     */
    private boolean isRepeatedKey(int keyCode) {
        if (lastKeyCode == keyCode) {
            if (lastKeyTime > System.currentTimeMillis()) {
                return true;
            } else {
                lastKeyTime = System.currentTimeMillis() + 250;
            }
        } else {
            lastKeyCode = keyCode;
        }
        return false;
    }

    public boolean shouldIgnore(int keyCode) {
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
                        return false;
                }
                break;
        }
        return isRepeatedKey(keyCode);
    }
}
