/*
 * Drives a full app start under Robolectric from the manifest's launcher entry and reports the
 * outcome on standard output. start() resolves and builds the launcher activity, then polls
 * through awaitMain() until every thumbnail in the grid has an image; loaded() does the counting.
 * The screen tests reuse both helpers for their own background loads.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: resolves the MAIN/LAUNCHER activity from the
 * manifest, starts it, lets its thumbnails load and prints what the screen shows. Not a test:
 * the normal test command leaves it out; run it with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used. get(0) throws if the manifest declares no launcher
        // activity in this package.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the grid is laid out
        // before it is searched.
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        android.view.ViewGroup grid = activity.findViewById(R.id.recycler);
        // Requiring at least one child keeps an empty grid from passing at once. On timeout
        // nothing fails; the printed counts show the shortfall instead.
        awaitMain(() -> loaded(grid) == grid.getChildCount() && grid.getChildCount() > 0);
        System.out.println("Started " + main.getName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails: " + grid.getChildCount() + ", with an image: " + loaded(grid));
    }

    static int loaded(android.view.ViewGroup grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every grid child must hold an ImageView with the id thumbnail, or this throws.
            Drawable image = ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable();
            count += image != null ? 1 : 0;
        }
        return count;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms make up the limit. idle() runs work posted to the main looper, such
        // as a task's onPostExecute, and the sleep gives pool threads time to finish decoding.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
