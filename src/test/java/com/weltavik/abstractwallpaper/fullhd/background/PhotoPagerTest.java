/*
 * Robolectric tests of the photo pager screen Gallery204266_Content. They cover opening at a
 * requested position, page titles and captions, caption toggling across pages and re-creation, and
 * Glide decoding into the shared cache. Screens are opened with index_position, as a tap on the
 * index sends it. page() reaches a page's fragment view through the screen's adapter.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashSet;
import java.util.Set;

import static com.weltavik.abstractwallpaper.fullhd.background.AppStart.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    private static ActivityController<Gallery204266_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery204266_Content.class)
                .putExtra("index_position", index);
        // setup() brings the screen to visible, so the pager has built its pages around the start
        // position.
        return Robolectric.buildActivity(Gallery204266_Content.class, intent).setup();
    }

    private static View page(Gallery204266_Content screen, int index) {
        // instantiateItem returns the fragment for the position, and getView() returns its view,
        // which the tests assume has been created.
        return ((PhotoViewerFragment) screen.adapter.instantiateItem(screen.pager, index)).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToAnother() throws Exception {
        Gallery204266_Content screen = open(3).get();
        assertEquals(3, screen.pager.getCurrentItem());
        assertEquals("Yellow", text(page(screen, 3), R.id.title));
        ImageView photo = page(screen, 3).findViewById(R.id.photo);
        // Waits for the background load, so the page switch below happens with a decoded photo in
        // place.
        awaitMain(() -> photo.getDrawable() != null);

        // Set by hand, so that the page change that follows must be what clears it.
        screen.pager.currentView = photo;
        screen.pager.setCurrentItem(1, false);
        assertNull(screen.pager.currentView);
        assertEquals("Green", text(page(screen, 1), R.id.title));
        assertEquals("A plain green field", text(page(screen, 1), R.id.caption));
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery204266_Content> controller = open(1);
        Gallery204266_Content screen = controller.get();
        // One menu press must hide captions on the shown page and on the neighbour built beside
        // it. Page 3 lies beyond the pager's default offscreen limit of one page from 1, so it is
        // built only after the toggle and must pick the choice up too.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, page(screen, 1).findViewById(R.id.captions).getVisibility());
        assertEquals(View.GONE, page(screen, 0).findViewById(R.id.captions).getVisibility());
        screen.pager.setCurrentItem(3, false);
        assertEquals(View.GONE, page(screen, 3).findViewById(R.id.captions).getVisibility());

        // recreate() destroys the screen and rebuilds it from saved state. Every restored page
        // must still hide its captions.
        screen = controller.recreate().get();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < screen.pager.getChildCount(); i++) {
            shown.add(text(screen.pager.getChildAt(i), R.id.title));
            assertEquals(View.GONE, screen.pager.getChildAt(i).findViewById(R.id.captions).getVisibility());
        }
        // Distinct titles, and a fragment count equal to the child count, show that restoration
        // created no duplicate pages.
        assertEquals(screen.pager.getChildCount(), shown.size());
        assertEquals(screen.pager.getChildCount(), screen.getFragmentManager().getFragments().size());
    }

    @Test
    public void photosDecodeAsArgb8888ThroughGlideConfiguration() throws Exception {
        String path = "Gallery204266/gallery_984155_732456_204266/green.jpg";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoadTask task = new ImageLoadTask(view, path);
        // Run directly rather than through get(), so the test controls the task and can wait for
        // it to finish.
        task.executeOnExecutor(ImageLoadTask.THREAD_POOL_EXECUTOR, ImageCache.getInstance(view.getContext()));
        awaitMain(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // A null task makes get() a plain lookup, so a missing entry here would give null and fail
        // on the next line.
        BitmapDrawable decoded = ImageCache.getInstance(view.getContext()).get(path, null);
        assertEquals(Bitmap.Config.ARGB_8888, decoded.getBitmap().getConfig());
        // A nonzero width shows that a real image was decoded, not an empty bitmap.
        assertFalse(decoded.getBitmap().getWidth() == 0);
    }
}
