/*
 * Shows the photos bundled in the app's assets as a grid of thumbnails and lets the user open one,
 * set it as wallpaper or share it from a long-press context menu. onCreate registers a
 * wallpaper-changed receiver, sizes the thumbnails to the screen and attaches a PhotoAdapter that
 * loads each thumbnail through an image cache. Each context menu item carries the adapter position
 * as its id and the action as its group id, and onContextItemSelected dispatches on them. Setting
 * a wallpaper first checks the storage permission, keeping the position in pendingPosition until
 * onRequestPermissionsResult. applyWallpaper then copies the asset into a Pictures subfolder,
 * resolves a MediaStore uri for it and offers a "set as" chooser, or falls back to setting the
 * wallpaper directly, with wallpaperPending shared with the receiver to show a success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public class Gallery204266 extends AndromoActivity implements OnPhotoClickListener {
    /**
     * Request code passed by the rationale dialog's OK button; it is set to 2 so the result
     * reaches case 2 of onRequestPermissionsResult, the same code the direct request passes as a
     * literal.
     */
    int permissionRequestCode;

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the id has not been looked up yet; onCreate fills it in only in that case.
     */
    int galleryId = -1;

    /**
     * Position of the photo whose wallpaper request is waiting on the permission dialog;
     * onRequestPermissionsResult reads it because the asynchronous callback carries no position.
     */
    private int pendingPosition;
    /**
     * True only between starting a direct setStream call and either its failure or the first
     * wallpaper-changed broadcast, so the receiver's success toast appears at most once per
     * attempt.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both this and spanCount are computed in onCreate from the display size; the adapter gets
     * thumbnailSize as the side of each square tile.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;
    /**
     * Static so the static nested PhotoViewHolder can read them when deciding which context menu
     * entries to add; wallpaperEnabled is computed once, when the class is loaded.
     */
    private static boolean shareEnabled = true, wallpaperEnabled = !DeviceCheck.isRestricted();
    private static AndromoActivity.OptionChecker optionChecker = new AndromoActivity.OptionChecker();

    /*
     *      WALLPAPER METHODS
     */

    // Save the wallpaper to the Pictures directory and return its uri, or null if none was created
    private Uri saveWallpaperFile(int position, boolean saveWallpaperInfo) {
        // An empty path means the position has no asset name, and the method then returns null
        // without touching storage.
        String photoPath = getPhotoPath(position);
        Uri photoUri;
        if (photoPath != "") {
            photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                // Get file basename and extension
                String fileBaseName = photoUri.getLastPathSegment();
                // The extension keeps its dot, so an asset named "a.jpg" gives ".jpg" and the base
                // name stays "a.jpg" until one of the branches below replaces it.
                String fileExt = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                // When saving for the wallpaper the base name becomes "wallpaper", so repeated
                // saves produce wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri;
                // otherwise the asset's own name is kept.
                if (saveWallpaperInfo) {
                    // Set cached wallpaper info
                    if (fileBaseName != null && !"".equals(fileBaseName)) {
                        fileExt = fileBaseName.substring(fileBaseName.lastIndexOf("."));
                        fileBaseName = "wallpaper"; // The file may not be unique
                    } else {
                        fileBaseName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (fileBaseName != null && !("".equals(fileBaseName))) {
                    } else {
                        fileBaseName = "image";
                        fileExt = ".jpg";
                    }
                }

                File savedFile = null;
                // We use different APIs to get to the same directory on API 8 and above
                File dir;
                // FROYO is API level 8, the first with getExternalStoragePublicDirectory; older
                // devices build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abstract Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Abstract Wallpaper");
                }
                // TODO: Handle directory creation error
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Find a name in the Pictures directory that is not taken yet,
                // starting from the file base name
                String fileUri = dir.getAbsolutePath();
                if (fileUri != null) {
                    fileUri = uniqueFileUri(fileUri, fileBaseName, fileExt);
                }

                // Create the file object from the unique uri
                if (fileUri != null) {
                    photoUri = Uri.parse(fileUri);
                    if (photoUri != null) {
                        savedFile = new File(photoUri.getPath());
                    }
                } else {
                    photoUri = null;
                }

                // Save file if we have it
                if (savedFile != null) {
                    // The asset is copied through an AssetFileDescriptor, and the scanner
                    // broadcast that follows asks the media scanner to index the new file so
                    // applyWallpaper's MediaStore query can find it.
                    try {
                        // openFd throws for assets stored compressed in the package. Then, as on
                        // any copy error, no uri is returned.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), savedFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return photoUri;

            }
        }
        return null;
    }

    // Returns the asset path of the photo at the given position, or "" if there is none
    private String getPhotoPath(final int position) {
        // Asset folder prefix; PhotoAdapter.onBindViewHolder builds thumbnail paths from the same
        // prefix, so the two must change together.
        String photoPath = "Gallery204266/gallery_984155_732456_204266/";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery204266_photo_files);
        // position indexes photo_files directly, while the grid's positions index
        // photo_index_files, so the two arrays need the same order for a tapped thumbnail to map
        // to its full photo.
        if (photoFiles[position] != "") {
            photoPath += photoFiles[position];
            return photoPath;
        }
        return "";
    }

    // Returns a file uri which is unique to the given directory
    private static String uniqueFileUri(final String dirPath, final String name, final String ext) {
        // Try the base file name
        String fileName = name + ext;
        // Worked example: with name "wallpaper" and ext ".jpg", it tries wallpaper.jpg, then
        // wallpaper1.jpg, wallpaper2.jpg, stopping at the first name not yet on disk.
        File file = new File(dirPath, fileName);
        // Increment the file name appendix until the file is unique
        for (int i = 1; file.exists(); i++) {
            fileName = name + i + ext;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the asset byte for byte into the target file through buffered streams with an 8 KB
     * buffer; errors are printed and then rethrown to the caller, which turns them into a null
     * result.
     */
    private static void copyAssetToFile(final AssetFileDescriptor asset, final File file) throws IOException {
        final byte[] buf = new byte[8192];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // read may fill just part of the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (final IOException e) {
            // Catch exception for logging and rethrow it
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (final IOException e) {
                // Catch exception for logging and rethrow it
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Apply the photo at the given position as the device wallpaper
    private void applyWallpaper(int position) {
        // With wallpaper support disabled the whole method does nothing, with no toast.
        if (wallpaperEnabled) {
            // API 9 and above, or devices where WallpaperSetter reports availability, go through
            // the "set as" chooser; the else branch sets the wallpaper directly from the asset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSetter.isAvailable()) {
                // We use the chooser for Android 2.3+ devices only
                // For Android 2.2 systems, we set the wallpaper now
                // Get photo path
                final String photoPath;

                if (wallpaperEnabled) {
                    photoPath = getPhotoPath(position);
                } else {
                    photoPath = "";
                }

                if (photoPath != "") {
                    // Passing wallpaperEnabled, which is true on this path, makes the saved copy
                    // use the "wallpaper" base name.
                    Uri photoUri = saveWallpaperFile(position, wallpaperEnabled);
                    if (photoUri == null) {
                        // The copy could not be saved
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File photoFile = new File(photoUri.getPath());

                    // Get intent uri of the file in media store
                    String path = photoFile.getAbsolutePath();
                    // Looks up the saved file in MediaStore by its absolute path in the DATA
                    // column; a hit gives the row's _ID, which is appended to the images content
                    // uri.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + "=? ",
                            new String[]{path},
                            null);
                    Uri contentUri = null;
                    // Use the existing media store entry if there is one
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        // Add image to the media store
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both branches, whether or not a row was found.
                    if (cursor != null) cursor.close();

                    // Set the intent content uri
                    if (contentUri != null) {
                        // Create an intent to show the Application Chooser
                        Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA with an image content uri lets "set as" handlers such
                        // as wallpaper pickers offer themselves; the grant flags pass read and
                        // write access of that uri to the chosen app.
                        chooserIntent.setDataAndType(contentUri, "image/*");
                        chooserIntent.putExtra("mimeType", "image/*");
                        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        chooserIntent = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent that wraps the original, not to
                        // the inner ACTION_ATTACH_DATA intent.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no activity can handle the chooser; the
                            // WallpaperSetter fallback takes priority over setting the stream
                            // here.
                            if (WallpaperSetter.hasFallback()) {
                                // Open the app chooser
                                WallpaperSetter.openFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        // Set the wallpaper as a stream instead
                                        try {
                                            // The flag is raised before setStream so the
                                            // wallpaper-changed broadcast it triggers finds it set
                                            // and shows the success toast.
                                            wallpaperPending = true;
                                            // Set wallpaper from the assets folder
                                            InputStream inputStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                // The asset stream is closed in finally, whether or
                                                // not setStream throws.
                                                inputStream.close();
                                            }
                                        } catch (IOException e1) {
                                            // Unsuccessful wallpaper change
                                            wallpaperPending = false;
                                            // Clearing the flag on failure keeps a later wallpaper
                                            // change made elsewhere from showing this app's
                                            // success toast.
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            } else {
                // For Android 2.2 devices, we set the wallpaper now
                // Get photo path
                String photoPath = getPhotoPath(position);

                // Devices below API 9 without WallpaperSetter support set the wallpaper directly
                // from the asset, with the same pending flag and failure toast as the fallback
                // above.
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        // Set wallpaper from the assets folder
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        // Unsuccessful wallpaper change
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /*
     *      CONTEXT MENU
     */

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The item id is the adapter position that PhotoViewHolder.onCreateContextMenu stored when
        // building the menu.
        final int position = menuItem.getItemId();
        // NO_POSITION is what getAdapterPosition reports for a holder with no current position;
        // such items go to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            // The group id selects the action, as added by PhotoViewHolder: 1 sets the wallpaper,
            // 3 shares.
            switch (menuItem.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        // Both fields are written before any permission request, because the
                        // result arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // Check WRITE_EXTERNAL_STORAGE permission (required for writing wallpaper file)
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest
                                    .permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user
                                String msg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            // Only OK requests the permission; Cancel uses the
                                            // same listener but matches no case, so no wallpaper
                                            // is applied.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery204266.this, new String[]{
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode
                                                );
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(msg)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Request permission
                                // The activity's onRequestPermissionsResult() will handle the callback
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission already granted, apply the wallpaper
                            applyWallpaper(position);
                        }
                    }
                    break;
                case 2:
                    // PhotoViewHolder adds no entry with group 2; such an item is consumed without
                    // any action.
                    break;
                case 3:
                    // Share
                    if (shareEnabled) {
                        Intent photoShareIntent = null;
                        if (shareEnabled) {
                            photoShareIntent = new Intent(Intent.ACTION_SEND);
                            photoShareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                photoShareIntent.putExtra(Intent
                                        .EXTRA_STREAM, Uri.parse("content://com.weltavik.abstractwallpaper.fullhd.background.provider.FileAssetProvider/" + photoPath));
                                photoShareIntent = Intent.createChooser(photoShareIntent, getString(R.string.share_using));
                            } else {
                                // With no asset name nothing is started, but the event still
                                // counts as handled.
                                photoShareIntent = null;
                            }
                        }

                        // Init Intent chooser
                        if (photoShareIntent != null) {
                            startActivity(photoShareIntent);
                        }
                        return true;
                    }
                    return true;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            // Groups 1 and 2 end here and report the item as handled.
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // The arrays are empty when the request is cancelled; only the first result is checked
            // because a single permission was requested.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, apply the wallpaper
                    applyWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /*
     *      BROADCAST RECEIVERS
     */

    // Receive the wallpaper changed broadcast to confirm a pending wallpaper change
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Only the flag ties this broadcast to the app's own request; clearing it afterwards
            // means one attempt yields at most one success toast.
            if (wallpaperPending) {
                // The wallpaper was set, but not necessarily from this app so we can only assume that the wallpaper was set correctly
                // Display toast telling user that the wallpaper was set
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /*
     *      ACTIVITY CONTROL
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Register a receiver to listen to wallpaper intent
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired over the
        // activity's life.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Get the photo gallery id if not yet found
        if (galleryId == -1) {
            // The id is looked up once per instance; later onCreate calls on the same instance
            // keep the stored value.
            galleryId = GalleryInfo.getGalleryId(this);
        }

        // Find views
        initActivity();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Without the recycler view no grid is built, but the content ad below is still loaded.
        if (recyclerView != null) {
            // Determine thumbnail size
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example: on a 1080x1920 display the start size is min(360, 640) = 360,
            // spanCount is 1080 / 360 = 3 and stays 3, and the tile is 1080 / 3 = 360 px.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when width does not divide evenly, e.g. 1920x1080 gives
            // 1920 / 360 = 5 < 5.33, so 6 columns of 1920 / 6 = 320 px fill the width.
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            // Marks the recycler's own size as fixed regardless of adapter content changes.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4));
            }
            recyclerView.setAdapter(adapter);

        }

        // The ad goes into the contentAdLayout container; reloadAds repeats this same call after
        // the superclass reload.
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    // Open Photo
    @Override
    public final void openPhoto(int position) {
        try {
            // The photo viewer activity is resolved by class name at runtime; if it cannot be
            // found the exception is swallowed and the tap does nothing.
            String classPath = "com.weltavik.abstractwallpaper.fullhd.background.Gallery204266_Content";
            Class<?> cls = Class.forName(classPath);
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP closes any activities above an existing viewer instance in the task, and
            // the tapped position travels as "index_position".
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final boolean isAdEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery204266_activity_title);
    }

    @Override
    protected final boolean checkOption() {
        return optionChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        // Supplies the layout the superclass uses for this screen; onCreate then looks up
        // R.id.recycler and R.id.contentAdLayout by id.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static adapter that maps each index in photo_index_files to a thumbnail asset path and hands
     * clicks and context menus to the activity through OnPhotoClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbSize;
        private OnPhotoClickListener clickListener;
        /**
         * Thumbnail names come from photo_index_files, while the activity's getPhotoPath reads
         * full photo names from photo_files.
         */
        int photoIndexArrayId = R.array.Gallery204266_photo_index_files;
        Resources resources;
        String[] photoFiles;


        /**
         * Each holder sizes its thumbnail as a square and routes taps to openPhoto; it registers
         * for context menus only when wallpaper or share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, OnPhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                // Adjust the layout to match the thumb size
                if (thumbnail != null) {
                    // The thumbnail becomes thumbSize by thumbSize pixels, e.g. 360 by 360 in
                    // onCreate's portrait example.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (listener != null) {
                    // The position is read at click time, so it reflects the item's current place
                    // in the adapter rather than where it was bound.
                    int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // Each menu entry carries this position as its item id, so onContextItemSelected
                // knows the photo without storing selection state.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, final int thumbSize, final OnPhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            // The cache comes from ImageCache.getInstance rather than being created here.
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The names are read once at construction; getItemCount and onBindViewHolder use this
            // same array.
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Inflate the layout
            View view = inflater
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the tile size computed in onCreate and the activity as its click
            // listener.
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            PhotoViewHolder thisHolder = (PhotoViewHolder) viewHolder;
            if (thisHolder != null && thisHolder.thumbnail != null) {
                String filePath = "Gallery204266/gallery_984155_732456_204266/" + photoFiles[i];
                ImageLoadTask task = new ImageLoadTask(thisHolder.thumbnail, filePath);
                // The tag is set to the expected path before the cache lookup and cleared only
                // when a cached drawable is applied at once; on a miss it stays set and the
                // ImageLoadTask passed to the cache carries the same path.
                thisHolder.thumbnail.setTag(filePath);
                BitmapDrawable cachedDrawable = imageCache.get(filePath, task);
                if (cachedDrawable != null) {
                    thisHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thisHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // One grid entry per thumbnail name in photo_index_files.
            return photoFiles.length;
        }
    }
}
