/*
 * Robolectric tests of setting and sharing photos from both screens. A wallpaper pick saves a
 * byte-identical copy in the Abstract Wallpaper folder under Pictures, announces it to the media
 * scanner and offers it through a chooser as ACTION_ATTACH_DATA. A share sends a FileAssetProvider
 * content URI. Further tests cover the storage permission flow with its rationale dialog, the
 * numbering of saved copies and the toast that confirms a pending wallpaper change. Context menus
 * are driven through longPressAndPick, where group 1 sets a wallpaper and group 3 shares.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The test's application, whose shadow records granted permissions, sent broadcasts and
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private byte[] asset(String name) throws Exception {
        // Reads the bundled asset itself, which is the reference that each saved or shared copy is
        // compared with byte for byte.
        try (InputStream in = app.getAssets().open("Gallery204266/gallery_984155_732456_204266/" + name)) {
            return in.readAllBytes();
        }
    }

    private static File saved(String name) {
        // Where saved copies are expected to land, in the Abstract Wallpaper folder under the
        // public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Abstract Wallpaper/" + name);
    }

    /** Long-presses a view and picks the menu entry of the given group, as the platform does. */
    private static void longPressAndPick(android.app.Activity screen, android.view.View view, int group) {
        // createContextMenu fills the menu through the listener registered for the view, which is
        // the screen. Every entry in the requested group is then passed to onContextItemSelected,
        // just as a real pick would be.
        ContextMenu menu = new ContextMenuBuilder(screen);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                screen.onContextItemSelected(menu.getItem(i));
            }
        }
    }

    private static Intent chosen(android.app.Activity screen) {
        // getNextStartedActivity consumes the activity it returns, so this must be the next start,
        // and a later call sees the one after it.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void indexLongPressSavesTheWallpaperAndOffersIt() throws Exception {
        // Granted up front, so the pick saves at once instead of asking for the permission first.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery204266 index = Robolectric.buildActivity(Gallery204266.class).setup().get();
        longPressAndPick(index, index.recyclerView.getChildAt(1), 1);

        // Child 1 of the index is green.jpg, and the saved copy must match its bytes exactly.
        assertArrayEquals(asset("green.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        // The scanner broadcast is the first one sent, so that other apps see the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        Intent attach = chosen(index);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The read grant lets the app chosen in the chooser open the offered content URI.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void savedCopiesAreNumberedAndNeverOverwritten() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With no index_position, the pager opens at position 0, which is red.jpg.
        Gallery204266_Content pager = Robolectric.buildActivity(Gallery204266_Content.class).setup().get();
        Gallery204266 index = Robolectric.buildActivity(Gallery204266.class).setup().get();
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        longPressAndPick(index, index.recyclerView.getChildAt(2), 1);
        // Names run wallpaper.jpg, wallpaper1.jpg and wallpaper2.jpg in the order of saving,
        // across both screens, so an earlier copy is never replaced.
        assertArrayEquals(asset("red.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        assertArrayEquals(asset("red.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
        assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(saved("wallpaper2.jpg").toPath()));
    }

    @Test
    public void pagerAsksForStorageFirstAndAppliesOnTheGrant() throws Exception {
        Gallery204266_Content pager = Robolectric.buildActivity(Gallery204266_Content.class).setup().get();
        // After the jump to page 4, the pager's last child holds that page, purple.jpg.
        pager.pager.setCurrentItem(4, false);
        longPressAndPick(pager, pager.pager.getChildAt(pager.pager.getChildCount() - 1).findViewById(R.id.photo), 1);
        // Without the permission, the pick requests it with code 2 and saves nothing yet.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        assertFalse(saved("wallpaper.jpg").exists());

        shadowOf(pager).getNextStartedActivity(); // the platform's permission screen
        shadowOf(app).grantPermissions(STORAGE);
        // The grant result alone must complete the pending save and open the chooser, with no
        // second pick.
        pager.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("purple.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(pager).getAction());
    }

    @Test
    public void aDeniedOrEmptyAnswerOrDismissedRationaleSetsNothing() {
        // With a rationale due, the pick shows an explanation dialog before any permission
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery204266_Content pager = Robolectric.buildActivity(Gallery204266_Content.class).setup().get();
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing with the negative button must not request the permission.
        assertNull(shadowOf(pager).getLastRequestedPermission());
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button goes on to request the permission with code 2.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        shadowOf(pager).getNextStartedActivity(); // the platform's permission screen

        // The shadow now holds the permission, yet the result says denied, and an empty result
        // follows. Neither may save or start anything, so the screen must go by the result arrays,
        // not by the current permission state.
        shadowOf(app).grantPermissions(STORAGE);
        pager.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        pager.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(pager).getNextStartedActivity());
        assertFalse(saved("wallpaper.jpg").exists());
    }

    @Test
    public void sharedPhotosAreReadBackThroughTheProvider() throws Exception {
        Gallery204266 index = Robolectric.buildActivity(Gallery204266.class).setup().get();
        // Group 3 shares, and child 3 is yellow.jpg.
        longPressAndPick(index, index.recyclerView.getChildAt(3), 3);
        Intent send = chosen(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset's path.
        assertEquals("content://com.weltavik.abstractwallpaper.fullhd.background.provider.FileAssetProvider/"
                + "Gallery204266/gallery_984155_732456_204266/yellow.jpg", stream.toString());
        // Opened through the content resolver, so FileAssetProvider.openAssetFile serves these
        // bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset("yellow.jpg"), in.readAllBytes());
        }
        // getType maps the .jpg extension to image/jpeg.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));

        Gallery204266_Content pager = Robolectric.buildActivity(Gallery204266_Content.class).setup().get();
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // The pager's share item shares its current photo, red.jpg at position 0.
        assertTrue(chosen(pager).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/red.jpg"));
    }

    @Test
    public void aPendingWallpaperChangeIsConfirmedOnce() {
        // Fire OS has no wallpaper picker, and no app takes the chooser: the photo goes straight to setStream.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        // With activity checks on, starting an intent that no app resolves throws instead of being
        // recorded.
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(STORAGE);
        Gallery204266 index = Robolectric.buildActivity(Gallery204266.class).setup().get();
        Gallery204266_Content pager = Robolectric.buildActivity(Gallery204266_Content.class).setup().get();
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A change broadcast with nothing pending shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        longPressAndPick(index, index.recyclerView.getChildAt(0), 1);
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        app.sendBroadcast(changed);
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // Each screen has one change pending, and each receives both broadcasts. The result must
        // be one toast per screen, two in all, not one per delivery.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
