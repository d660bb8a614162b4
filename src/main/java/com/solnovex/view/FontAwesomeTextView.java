/*
 * Abstract base for single-line text views that draw Font Awesome glyphs. Each constructor loads
 * the typeface from the asset path that the subclass returns. It also registers a layout listener
 * that sets the text size, in pixels, to the smaller of the view's width and height.
 */
package com.solnovex.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.util.DevLog;

@SuppressLint("AppCompatCustomView")
abstract class FontAwesomeTextView extends TextView {

    /**
     * Defaults to SOLID and is read only by getFontPathByType, not by the constructors.
     */
    private FontStyle fontStyle = FontStyle.SOLID;

    public FontAwesomeTextView(Context context) {

        super(context);
        setupTextView(context);
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs)

    {

        super(context, attrs);
        setupTextView(context);

    }

    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        setupTextView(context);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupTextView(context);
    }

    private void setupTextView(Context context) {

        // getFontPath is the subclass override, called from this constructor path before the
        // subclass's fields are set. createFromAsset throws if the asset cannot be read.
        setTypeface(Typeface.createFromAsset(context.getAssets(), getFontPath()));
        setSingleLine();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                int width = getWidth();
                int height = getHeight();
                // Using the smaller side makes the glyph fit both dimensions: a 48x32 view gets a
                // 32 px text size. This runs on every layout pass, and a zero size gives a text
                // size of 0.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,Math.min(width,height));
                DevLog.logInfo("DevTextViewAwesomeFont: "+getTag(), "WxH: "+width + "x" + height);
            }
        });
    }

    private String getFontPathByType() {
        // SOLID, and any style not listed, falls through to the solid font.
        switch (fontStyle) {
            case REGULAR:
                return "fonts/fa-regular-400.ttf";
            case LEGACY:
                return "fonts/fontawesome-webfont.ttf";
            case BRAND:
                return "fonts/fa-brands-400.ttf";
            default:
                return "fonts/fa-solid-900.ttf";
        }

    }

    /**
     * Returns the asset path of the font to load; it is read during construction.
     */
    protected abstract String getFontPath();

    public enum FontStyle {
        SOLID, REGULAR, LEGACY,BRAND
    }

}
