/*
 * Font Awesome icon view that draws with the solid font asset; its constructors only forward to
 * the base class, which loads the typeface.
 */
package com.solnovex.view;

import android.content.Context;
import android.util.AttributeSet;

public class DevFontIcon extends FontAwesomeTextView {

    public DevFontIcon(Context context) {
        super(context);
    }

    public DevFontIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevFontIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DevFontIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called from the base constructor, so it must not depend on fields of this subclass, which
     * are not yet set at that point.
     */
    @Override
    protected String getFontPath() {

        return "fonts/fa-solid-900.ttf";
    }
}
