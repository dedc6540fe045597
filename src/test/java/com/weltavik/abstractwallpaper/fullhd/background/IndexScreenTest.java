/*
 * Robolectric tests of the gallery index screen Gallery204266. They cover thumbnails and column
 * count, opening the pager at a tapped photo, the base class's title, theme override and Up,
 * hidden ad slots, and ImageLoadTask's check for stale views. Each test builds its screens fresh
 * and waits on background loads with AppStart's helpers.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import static com.weltavik.abstractwallpaper.fullhd.background.AppStart.awaitMain;
import static com.weltavik.abstractwallpaper.fullhd.background.AppStart.loaded;
import static android.os.AsyncTask.Status.FINISHED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    /**
     * setup() takes the screen to visible, so the grid already has its children when this returns.
     */
    private Gallery204266 start() {
        return Robolectric.buildActivity(Gallery204266.class).setup().get();
    }

    @Test
    public void showsOneLoadedThumbnailPerIndexEntryInColumnsFromTheScreenWidth() throws Exception {
        Gallery204266 index = start();
        // Thumbnails arrive through background tasks, so the test polls the main looper until all
        // five have images before asserting anything.
        awaitMain(() -> loaded(index.recyclerView) == 5);
        assertEquals(5, index.recyclerView.getChildCount());
        assertEquals(5, loaded(index.recyclerView));
        assertEquals(204266, index.galleryId);
        // 320 px wide: 320 / 106 = 3 columns leave room, so a fourth is added and cells are 80 px.
        assertEquals(4, ((android.support.v7.widget.GridLayoutManager) index.layoutManager).getSpanCount());
        assertEquals(80, index.recyclerView.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aWidthThatDividesExactlyKeepsThreeColumns() {
        // At the default density, 1080 dp is 1080 px. That divides into exactly three cells of 360
        // px, so no fourth column is added.
        Gallery204266 index = start();
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) index.layoutManager).getSpanCount());
        assertEquals(360, index.recyclerView.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void tappingAThumbnailOpensThePagerAtIt() {
        Gallery204266 index = start();
        // Clicking the third child must start the pager with position 2 in index_position, and
        // with CLEAR_TOP so an open pager is reused.
        index.recyclerView.getChildAt(2).performClick();
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery204266_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("index_position", -1));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void screensTakeTitleThemeOverrideAndUpFromTheBase() {
        Gallery204266 index = start();
        Gallery204266_Content pager = Robolectric.buildActivity(Gallery204266_Content.class).setup().get();
        assertEquals("Abstract Wallpaper", pager.getTitle().toString());
        // The index and the pager resolve different window backgrounds, which shows that each
        // screen's getThemeOverride() reached its theme in onCreate.
        assertEquals(0xFFFAFAFA, windowBackground(index));
        assertEquals(0xFFEEEEEE, windowBackground(pager));

        // Up on the pager must be handled, must start the first of the pager's
        // getActivityClasses() (the index) and must finish the pager.
        assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Gallery204266.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void adSlotsStayHiddenWhileTheOptionIsNone() {
        // With the option set to "none", checkOption() is false on both screens, so AdHelper hides
        // each slot.
        assertEquals(View.GONE, start().findViewById(R.id.contentAdLayout).getVisibility());
        Gallery204266_Content pager = Robolectric.buildActivity(Gallery204266_Content.class).setup().get();
        assertEquals(View.GONE, pager.findViewById(R.id.contentAdLayout).getVisibility());
        // Only the exact word "none" turns a feature off; any other option allows it.
        assertFalse(new AndromoActivity.OptionChecker().check(pager, "none"));
        assertTrue(new AndromoActivity.OptionChecker().check(pager, "always"));
    }

    @Test
    public void aLoadedPhotoIsShownOnlyWhileTheViewStillWaitsForIt() throws Exception {
        String red = "Gallery204266/gallery_984155_732456_204266/red.jpg";
        ImageView kept = new ImageView(RuntimeEnvironment.getApplication());
        ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
        // Both views start out waiting for red.jpg.
        kept.setTag(red);
        reused.setTag(red);
        ImageLoadTask keptTask = new ImageLoadTask(kept, red), reusedTask = new ImageLoadTask(reused, red);
        // Both tasks use the singleton cache, and each decodes and stores red.jpg on its own.
        keptTask.executeOnExecutor(ImageLoadTask.THREAD_POOL_EXECUTOR, ImageCache.getInstance(kept.getContext()));
        reusedTask.executeOnExecutor(ImageLoadTask.THREAD_POOL_EXECUTOR, ImageCache.getInstance(kept.getContext()));
        // The retag happens before awaitMain lets the main looper run onPostExecute. The reused
        // view therefore shows blue.jpg as its tag and refuses the red result, while kept accepts
        // it.
        reused.setTag("Gallery204266/gallery_984155_732456_204266/blue.jpg");
        awaitMain(() -> keptTask.getStatus() == FINISHED && reusedTask.getStatus() == FINISHED);
        assertTrue(kept.getDrawable() != null);
        assertNull(reused.getDrawable());
    }

    private static int windowBackground(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs=true follows references. data holds the colour itself only when the
        // attribute resolves to a colour.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }
}
