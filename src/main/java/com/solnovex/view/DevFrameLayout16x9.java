/*
 * Frame layout that keeps its height at nine sixteenths of its current width by rewriting its
 * layout params on each global layout pass. Every constructor installs that listener; lastWidth,
 * lastHeight and nextLayoutTime decide whether a pass applies the params again.
 */
package com.solnovex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.util.DevLog;

public class DevFrameLayout16x9 extends FrameLayout {
    private int lastHeight=0;
    private int lastWidth=0;
    /**
     * Wall-clock time in milliseconds after which the params are applied again even when the size
     * has not changed.
     */
    private long nextLayoutTime = 0;


    public DevFrameLayout16x9(Context context) {
        super(context);
        installResizeListener(context);
    }

    public DevFrameLayout16x9(Context context, AttributeSet attrs) {
        super(context, attrs);
        installResizeListener(context);
    }

    public DevFrameLayout16x9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installResizeListener(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DevFrameLayout16x9(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        installResizeListener(context);
    }

    private void installResizeListener(Context context){
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = getLayoutParams();
                // Integer division rounds down: a 1280 px width gives 720, and a 1000 px width
                // gives 562. The params object is changed in place, so its height is updated even
                // when setLayoutParams is skipped.
                params.height =  (getWidth() * 9) / 16;
                // Applies the params when the height or width changed, or once more than 500 ms
                // have passed. setLayoutParams requests a new layout, which fires this listener
                // again, and the time window stops that from repeating at once for an unchanged
                // size.
                if (lastHeight != params.height || lastWidth != getWidth() || nextLayoutTime < System.currentTimeMillis()) {
                    nextLayoutTime = System.currentTimeMillis() + 500;
                    lastHeight = params.height;
                    lastWidth = getWidth();

                    setLayoutParams(params);
                    DevLog.logDebug("DevFrameLayout16x9: "+params.width+"x"+params.height+", "+ getWidth() +"x"+getHeight()+", "+lastWidth+"x"+lastHeight);
                }
            }
        });
    }


}
