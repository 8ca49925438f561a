/*
 * Runs the launcher activity once under Robolectric and prints its view tree, showing what the
 * first screen displays without a device. It finds the activity class through the manifest's
 * launcher intent and waits a bounded time for thumbnails whose tags still mark them as pending.
 * It then walks the decor view depth first. Hidden subtrees are skipped, and each printed line
 * gives the view's class, id name, and its text or image size.
 */
package com.mivorio.dev697128.app886835;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: starts the launcher activity from the
 * manifest's launcher intent, lets the main looper settle while the thumbnails load, and prints
 * what the screen shows. Not a test (surefire's default patterns skip it): run it by name, as
 * the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryStart {

    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName with asSubclass turns the manifest's class name into an Activity class, so
        // a wrong name fails here.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // The thumbnails decode on AsyncTask threads; each result is posted to the main looper.
        for (int i = 0; i < 100 && hasPendingImage(activity.getWindow().getDecorView()); i++) {
            // The sleep gives the AsyncTask threads time to decode, and idling then delivers the
            // results they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== " + launch.getComponent().getShortClassName() + ": \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * A non-null tag on an ImageView means its decoded image has not yet reached the view.
     */
    private static boolean hasPendingImage(View view) {
        if (view instanceof ImageView && view.getTag() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasPendingImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        final StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids are printed by entry name; a view without an id prints none.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView) {
            final Drawable drawable = ((ImageView) view).getDrawable();
            // Shows the drawable's intrinsic size, the same measure the thumbnail test checks.
            line.append(drawable == null ? " (no image)"
                    : " image " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of the tree is indented two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
