/*
 * Resolves the app's launcher intent, builds that activity through Robolectric's full setup, and
 * waits on the main looper for asynchronous work. It then prints the visible view tree to standard
 * output. On the TV path it waits for the content view that is set late. On the phone path it
 * prints the splash, waits until the splash starts its next activity, then builds and prints that
 * one as well. Every wait goes through ConfigServer.idleUntil, which fails the run if its
 * condition never comes true.
 */
package com.renvito.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start driver, not a test: it does the host's part for the README's start command. It opens the
 * app from its phone launcher entry (or, with -Dlauncher=tv, its TV launcher entry) under
 * Robolectric, against the config server that start.sh runs, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // Any other value of the launcher property, or none at all, takes the phone path.
        boolean tv = "tv".equals(System.getProperty("launcher"));
        Activity activity = open(tv
                ? packageManager.getLeanbackLaunchIntentForPackage(context.getPackageName())
                : packageManager.getLaunchIntentForPackage(context.getPackageName()));
        if (tv) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The TV launcher calls setContentView only after the config arrives, so until then
            // the content frame has no children.
            ConfigServer.idleUntil(() -> content.getChildCount() > 0);
            // One more idle runs work that the new layout has just queued, so the grid is filled
            // before it is printed.
            shadowOf(Looper.getMainLooper()).idle();
            show(activity);
            return;
        }
        show(activity);
        // peek leaves the intent in place; getNextStartedActivity below then takes it to build the
        // next screen.
        ConfigServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        System.out.println("splash finished: " + activity.isFinishing());
        show(open(shadowOf(activity).getNextStartedActivity()));
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded by the component's name, and asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the views are laid out
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "");
    }

    /** Prints each view that shows, with its id and what it holds. */
    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have a negative id and print no id; positive ids print as their
        // resource entry names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String holds = "";
        if (view instanceof VideoView) {
            holds = " plays " + shadowOf((VideoView) view).getVideoPath();
        } else if (view instanceof NetworkImageView) {
            // NetworkImageView extends ImageView, so it is tested first. Its URL sits in a private
            // field and is read by reflection.
            holds = " image " + ReflectionHelpers.getField(view, "mUrl");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // A non-positive id means the drawable was not created from a resource, so only
            // "image" is printed.
            holds = resId > 0 ? " drawable " + view.getResources().getResourceEntryName(resId) : " image";
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            holds = " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + holds);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces to the indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
