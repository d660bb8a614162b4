/*
 * Font Awesome icon view that draws with the brands font asset; every constructor forwards to the
 * base class, which loads this typeface.
 */
package com.solnovex.view;

import android.content.Context;
import android.util.AttributeSet;

public class DevFontIconBrand extends FontAwesomeTextView {

    public DevFontIconBrand(Context context) {
        super(context);
    }

    public DevFontIconBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DevFontIconBrand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DevFontIconBrand(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The base constructor reads this path before any field of this subclass is initialised, so
     * only a constant is returned.
     */
    @Override
    protected String getFontPath() {

        return "fonts/fa-brands-400.ttf";
    }

}
