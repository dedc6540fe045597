/*
 * Shows a swipeable gallery of photos bundled as app assets, with captions that can be toggled,
 * sharing, and setting the current photo as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo-files string array and keeps weak references to live
 * fragments, so caption visibility can be pushed to them from page callbacks and the captions menu
 * item. Setting a wallpaper first checks external-storage write permission. On old platforms it
 * then streams the asset into WallpaperManager; otherwise it copies the asset to a public Pictures
 * folder, registers it with MediaStore and opens an "attach data" chooser, with fallbacks when no
 * app handles it. A receiver registered in onCreate and unregistered in onDestroy shows a success
 * toast only after a direct WallpaperManager set, and caption state survives recreation under the
 * "CaptionState" key.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery204266_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances; checkOption asks it about the "none" option for this activity.
     */
    private static AndromoActivity.OptionChecker optionChecker = new AndromoActivity.OptionChecker();

    PhotoPagerAdapter adapter;
    int selectedIndex = -1;
    PhotoViewPager pager;
    /**
     * When true, onCreate opens the page given by the "index_position" intent extra instead of the
     * first page.
     */
    private boolean restoreIndex = true;
    /**
     * Fixed once per instance. When false, the wallpaper menu and context items are not offered,
     * and applyWallpaper does nothing even if it is reached.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private int permissionRequestCode;

    /**
     * A single final instance, so the object unregistered in onDestroy is the same one registered
     * in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, including ones made by
            // other apps. The pending flag limits the toast to sets made through WallpaperManager
            // here, and clearing it means one set gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Set to true just before WallpaperManager.setStream and reset on IOException. The chooser
     * path never sets it, so a wallpaper set by another app shows no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate overwrites it from saved state or from captionsEnabled.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Null until onCreate fills it. It is handed to every fragment that getItem creates, so it
     * must be set before the pager asks for pages.
     */
    private ImageCache imageCache = null;

    @Override
    public final void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page being left and the next page are synced to the current
        // caption state without animation. When position is the last page, position + 1 is dropped
        // by the range check in updateFragment.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageSelected(final int position) {
        pager.currentView = null;
        // Re-applies the caption state to the newly selected page without animation.
        updateFragment(position, captionState, false);
    }
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to a weak reference to the last fragment created there, so the map
         * does not keep destroyed fragments alive. Entries are cleared but never removed, so get()
         * on a reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Re-reads the array on every call. The titles and captions arrays must be at least
            // this long, or getItem fails on the missing index.
            return getResources().getStringArray(R.array.Gallery204266_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery204266_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery204266_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery204266_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset path is the gallery folder prefix plus the file entry, the same
                    // form getPhotoPath builds. New pages take the current captionState, so a page
                    // created after a toggle already matches.
                    return PhotoViewerFragment.newInstance("Gallery204266/gallery_984155_732456_204266/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionState, imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The base class returns the fragment it already holds for this position, or creates
            // one through getItem. updateFragment relies on this to reach the live fragment, and
            // the map's reference is refreshed each time.
            final Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragments.put(position, new WeakReference<>(frag));
            }
            return obj;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
            // position until it is created again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back in both onCreate and onRestoreInstanceState, with true as the default when
            // the key is absent.
            outState.putBoolean("CaptionState", this.captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // This runs after onCreate has already read the same key, so the value only comes back
            // to what onCreate set.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed to the enabled features. The share item is then added in
        // code with id R.id.share and pinned to the action bar.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Indexes outside 0..getCount()-1 are ignored. Callers pass position + 1 without checking it.
     */
    private void updateFragment(int i, final boolean captionState, final boolean animate) {
        if (i >= 0 && i < adapter.getCount()) {
            // Going through instantiateItem returns the existing fragment when the pager holds
            // one, and also refreshes the adapter's weak reference for this index.
            PhotoViewerFragment frag = (PhotoViewerFragment) adapter.instantiateItem(pager, i);
            if (frag != null) {
                frag.setCaptionVisible(captionState, animate);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                // Toggling animates only the visible page. Other live fragments switch instantly,
                // and positions with no fragment pick up the new state when getItem next creates
                // them.
                this.captionState = !this.captionState;
                int curIndex = pager.getCurrentItem();
                updateFragment(curIndex, this.captionState, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = adapter.fragments.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (i != curIndex && frag != null) {
                        frag.setCaptionVisible(this.captionState, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper is applied either at once, if permission is already held, or later
                // in onRequestPermissionsResult.
                requestStoragePermission();
                return true;
            case R.id.share:
                // Shares the page showing at the moment of the tap.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestStoragePermission() {
        // 2 is the request code that onRequestPermissionsResult matches; the direct request below
        // passes the same literal.
        permissionRequestCode = 2;
        int result = ContextCompat.checkSelfPermission(Gallery204266_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, OK and Cancel share one listener, and only the positive
            // button goes on to the real request. Cancel ends the flow without applying anything.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permissionNeed = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener directDialogRequest = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        ActivityCompat.requestPermissions(Gallery204266_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }

                };
                new AlertDialog.Builder(Gallery204266_Content.this).setMessage(permissionNeed)
                        .setPositiveButton(android.R.string.ok, directDialogRequest)
                        .setNegativeButton(android.R.string.cancel, directDialogRequest).create().show();
                return;
            } else {
                ActivityCompat.requestPermissions(Gallery204266_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page current when the result arrives, not when the request was
                    // made. A denial, or a cancelled request with empty arrays, ends silently.
                    applyWallpaper(pager.getCurrentItem());
                }

                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item ids are all 0, so onContextItemSelected tells items apart by group: 1 is wallpaper
        // and 3 is share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int curIndex = pager.getCurrentItem();

        // Only the selected page is acted on; with no current item the base class handles the
        // selection.
        if (curIndex != -1) {
            int id = item.getGroupId();
            switch (id) {
                default:
                    return super.onContextItemSelected(item);
                case 1:
                    // The flag is checked again, so a stale menu cannot start a wallpaper set
                    // after the feature is turned off.
                    if (this.wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    return true;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareIntent = createShareIntent(curIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                case 2:
                    return true;
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    private void applyWallpaper(int i) {
        if (this.wallpaperEnabled) {
            // The direct WallpaperManager route is used only below Gingerbread when
            // WallpaperSetter reports it is unavailable. Every other case copies the file and goes
            // through the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSetter.isAvailable()) {
                final String resPath = getPhotoPath(i);
                if (resPath != "") {
                    final InputStream is;
                    try {
                        // The flag is raised before opening the asset, so the change broadcast
                        // caused by setStream finds it set. The catch lowers it again when opening
                        // or streaming fails.
                        wallpaperPending = true;
                        is = getResources().getAssets().open(resPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery204266_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }
            } else {
                if (this.wallpaperEnabled) {
                    final String resPath = getPhotoPath(i);
                    if (resPath != "") {
                        // Copies the asset to the public "Abstract Wallpaper" folder under the
                        // name "wallpaper" with the original extension. A null result means the
                        // copy failed, and the user sees the failure toast.
                        Uri imageUri = saveWallpaperFile(i, this.wallpaperEnabled);
                        if (imageUri == null) {
                            Toast.makeText(Gallery204266_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        Uri finalImageUri = null;

                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        // Looks up an existing MediaStore row by absolute file path in the DATA
                        // column. If one is found, the content URI is built from its _ID;
                        // otherwise, if the file exists, a row holding only DATA is inserted.
                        Cursor cursor = getContentResolver().
                                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{MediaStore.Images.ImageColumns._ID},
                                        MediaStore.Images.ImageColumns.DATA + "=? ",
                                        new String[]{imagePath}, null
                                );

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.
                                    getColumnIndex(MediaStore.MediaColumns._ID));
                            finalImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            finalImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        // If no MediaStore URI could be found or inserted, the method ends without
                        // any message.
                        if (finalImageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(finalImageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The receiving app gets temporary read and write access to the
                            // content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                // When no app can take ACTION_ATTACH_DATA, WallpaperSetter's
                                // fallback is opened if it has one. Otherwise the asset is
                                // streamed into WallpaperManager, as on the old-platform route.
                                startActivity(chooser);
                            } catch (ActivityNotFoundException exSet) {
                                if (WallpaperSetter.hasFallback()) {
                                    WallpaperSetter.openFallback(this);
                                } else {
                                    final InputStream is;
                                    try {
                                        if (resPath != "") {
                                            wallpaperPending = true;
                                            is = getResources().getAssets().open(resPath);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                        }
                                    } catch (final IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery204266_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    } catch (NullPointerException e) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Intent createShareIntent(int i) {
        if (shareEnabled) {
            Intent intent = null;

            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                // The type is fixed to image/jpeg for every photo, whatever the file's extension.
                intent.setType("image/jpeg");
                String resPath = getPhotoPath(i);
                if (resPath != "") {
                    // The stream is a content URI under the app's FileAssetProvider authority
                    // followed by the asset path, so the receiving app reads the photo through
                    // that provider rather than from a file.
                    Uri uri = Uri.parse("content://com.weltavik.abstractwallpaper.fullhd.background.provider.FileAssetProvider/" + resPath);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            } else {
                return null;
            }
        }

        return null;
    }

    private String getPhotoPath(int i) {
        String[] localPhotoFiles = getResources().getStringArray(R.array.Gallery204266_photo_files);
        // Returns "" for an index outside the array or an empty entry, and every caller tests for
        // that result before using the path.
        if (i < 0 || i >= localPhotoFiles.length || localPhotoFiles[i] == "") {
            return "";
        }
        return "Gallery204266/gallery_984155_732456_204266/" + localPhotoFiles[i];
    }

    private Uri saveWallpaperFile(int i, boolean setAsWallpaper) {
        String resPath = getPhotoPath(i);
        if (resPath != "") {
            // The last path segment of the relative asset path is the file name. For example,
            // ".../sunset.png" gives fileName "sunset.png" and ext ".png"; in wallpaper mode the
            // name becomes "wallpaper", giving "wallpaper.png".
            Uri urlImage = Uri.parse(resPath);
            if (urlImage != null) {
                String fileName = urlImage.getLastPathSegment();
                String imageExt = fileName.substring(fileName.lastIndexOf("."));

                if (setAsWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        imageExt = ".jpg";
                    } else {
                        imageExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        imageExt = ".jpg";
                    }
                }

                File rezultDir;

                // From Froyo on, the platform's public Pictures directory is used; earlier builds
                // assemble the same "Pictures/Abstract Wallpaper" path by hand under external
                // storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rezultDir = new File(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abstract Wallpaper");
                } else {
                    rezultDir = new File(Environment.
                            getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Abstract Wallpaper");
                }

                if (!rezultDir.exists()) {
                    // Creates the folder and any missing parents on first use.
                    rezultDir.mkdirs();
                }
                String rezultFilePath = rezultDir.getAbsolutePath();

                if (rezultFilePath != null) {
                    rezultFilePath = uniqueFileUri(rezultFilePath, fileName, imageExt);
                }

                Uri rezultFileUri = null;
                if (rezultFilePath != null) {
                    rezultFileUri = Uri.parse(rezultFilePath);
                }

                File rezultAssetFile = null;
                if (rezultFileUri != null) {
                    rezultAssetFile = new File(rezultFileUri.getPath());
                }

                if (rezultAssetFile != null) {
                    try {
                        // AssetManager.openFd throws for assets stored compressed in the APK. That
                        // IOException is caught here and turned into a null return, and the caller
                        // then shows the failure toast.
                        copyAssetToFile(getResources().getAssets().openFd(resPath), rezultAssetFile);
                        // Asks the media scanner to index the new file. The scan is not awaited,
                        // and applyWallpaper inserts a MediaStore row itself if its query finds
                        // none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, rezultFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return rezultFileUri;
            }
        }
        return null;
    }

    private static void copyAssetToFile(AssetFileDescriptor asset, File destinationFile)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int length;

            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            // Logged and rethrown so saveWallpaperFile can return null; errors while closing are
            // rethrown the same way.
            throw ex;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    // Appends an increasing number to the file name until no such file exists yet.
    private static String uniqueFileUri(String formatedStoragePath, String fileName,
                                        String fileExt) {
        int index = 0;

        File filePath = new File(formatedStoragePath, fileName + fileExt);
        if (filePath.exists()) {
            while (filePath.exists()) {
                index++;
                filePath = new File(formatedStoragePath, fileName + index + fileExt);
            }
        }
        return "file://" + formatedStoragePath + File.separator + fileName + (index == 0 ? "" : index) + fileExt;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean checkOption() {
        return optionChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final int getThemeOverride() {
        int override = super.getThemeOverride();

        // Unpinned detail themes are swapped for their pinned counterparts; any other override is
        // passed through unchanged.
        if (override == R.style.DetailOverrides_UnpinnedNoImage) {
            override = R.style.DetailOverrides_PinnedNoImage;
        } else if (override == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            override = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        return override;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery204266_activity_title);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();

        // After the base reload, the content ad is loaded again into contentAdLayout.
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();

        // Saved state wins, defaulting to true if the key is missing. A fresh launch starts from
        // captionsEnabled.
        this.captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;

        // Obtained before the adapter exists, because getItem hands it to every fragment.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must be paired with the unregisterReceiver call in onDestroy, or Android reports a
        // leaked receiver when the activity is destroyed.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // 16 dp converted to pixels for the gap between pages; for example, at density 2.0 the
        // margin is 32 px.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(adapter);
        // This activity receives the scroll and selection callbacks that keep captions in sync.
        pager.setOnPageChangeListener(this);

        if (restoreIndex) {
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }

            if (startIndex != -1) {
                // Jumps without animation. A missing extra or -1 leaves the pager on its first
                // page.
                pager.setCurrentItem(startIndex, false);
            }
        }

        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
}
