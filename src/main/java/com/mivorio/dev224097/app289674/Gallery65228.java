/*
 * An activity that shows a gallery's bundled photo assets as a grid of square thumbnails and
 * offers per-photo actions. The adapter reads file names from a string array and loads thumbnails
 * through PhotoSettings. A tap opens the detail activity for that position. A long press shows a
 * context menu whose group id picks the action in onContextItemSelected. Setting a wallpaper first
 * makes sure storage write permission is held, then exports the asset to a public Pictures folder,
 * registers it with MediaStore and asks another app to apply it; selectedPosition carries the
 * chosen photo across the permission request. A receiver, registered in onCreate and unregistered
 * in onDestroy, shows a toast on the wallpaper-changed broadcast while wallpaperPending is set.
 */
package com.mivorio.dev224097.app289674;

import android.Manifest;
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

public class Gallery65228 extends MivorioActivity implements PhotoClickListener {
    /**
     * These static switches are read both by the activity and by the view holder's menu setup;
     * canSetWallpaper is computed once, when the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !WallpaperHelper.isWallpaperRestricted();
    /**
     * One navigator shared by all instances, used by isParentReachable.
     */
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Kept in a field because the rationale dialog's listener runs later and reads the request
     * code from here.
     */
    int permissionRequestCode;
    /**
     * The photo index chosen in the context menu, kept so the wallpaper can still be set once the
     * permission result arrives.
     */
    private int selectedPosition;
    /**
     * -1 means not resolved yet; onCreate fills it from GalleryIds.
     */
    int galleryId = -1;
    private int lastIndex = -1;
    /**
     * True from the moment a stream is handed to WallpaperManager until the receiver sees the
     * change broadcast or the attempt fails.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing, 0 a linear list; any other value also gives a list.
     */
    private int layoutType = 1;

    private Uri exportPhoto(final int index, final boolean bestQuality) {
        Uri exportUri = null;
        final String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "beach.png" gives ".png"; a name without a dot
                // has none.
                String extension = fileName == null || fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf("."));
                // Normal exports keep the asset's own name; only a missing name falls back to
                // image.jpg.
                if (!bestQuality) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                } else {
                    // Wallpaper exports always use the base name wallpaper with the asset's
                    // extension, e.g. beach.png becomes wallpaper.png, and uniqueFileUri then
                    // numbers any repeats.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                File exportFile = null;
                // From API 8 on, the platform's public Pictures directory is used; before that,
                // the same folder is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Frases de Amor");
                } else {
                    exportFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Frases de Amor");
                }
                // Creates the folder and any missing parents on the first export.
                if (!exportFile.exists()) {
                    exportFile.mkdirs();
                }
                String exportPath = exportFile.getAbsolutePath();
                String exportFileUri = null;
                if (exportPath != null) {
                    exportFileUri = uniqueFileUri(exportPath, fileName, extension);
                }
                if (exportFileUri != null) {
                    exportUri = Uri.parse(exportFileUri);
                    if (exportUri != null) {
                        // The File is rebuilt from the parsed URI so that it points at the unique
                        // name chosen above.
                        exportFile = new File(exportUri.getPath());
                        if (exportFile != null) {
                            try {
                                copyAssetToFile(getResources().getAssets().openFd(assetPath), exportFile);
                                // The scan request asks the media store to index the new file,
                                // which setAsWallpaper then looks up by its path.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                            } catch (final IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return exportUri;
    }

    private static String uniqueFileUri(final String exportPath, final String initialFileName, final String extension) {
        String fileName = initialFileName + extension;
        int count = 0;
        File tmpFile = new File(exportPath, fileName);
        while (tmpFile.exists()) {
            count++;
            fileName = initialFileName + count + extension;
            tmpFile = new File(exportPath, fileName);
        }
        return "file://" + exportPath + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks, replacing any existing content. Read or
     * write errors are printed and rethrown to the caller, and the streams are closed in finally.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFile, final File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (final IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a position to its asset path inside the gallery folder, or returns an empty string when
     * the array entry is blank, which callers test for. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(final int index) {
        final String[] androidAssets = getResources().getStringArray(R.array.Gallery65228_photo_files);
        if (!"".equals(androidAssets[index])) {
            return "Gallery65228/gallery_289674_224097_65228/" + androidAssets[index];
        } else {
            return "";
        }
    }

    /**
     * Before API 9, the asset stream is written straight to WallpaperManager. Otherwise the photo
     * is exported, found in or inserted into MediaStore, and an ATTACH_DATA chooser lets another
     * app apply it. If no app answers, the system wallpaper picker opens when it is available; if
     * not, the asset stream is applied directly.
     */
    private void setAsWallpaper(final int index) {
        if (canSetWallpaper) {
            // Old platforms set the wallpaper directly from the asset stream
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isWallpaperRestricted()) {
                final String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that the receiver treats the resulting change
                        // broadcast as this activity's own; it is cleared again if the attempt
                        // fails.
                        wallpaperPending = true;
                        final InputStream stream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (canSetWallpaper) {
                final String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    // canSetWallpaper is always true here, so the export takes the wallpaper
                    // naming branch.
                    final Uri exportUri = exportPhoto(index, canSetWallpaper);
                    final File fileToLink = new File(exportUri.getPath());
                    final String filePath = fileToLink.getAbsolutePath();
                    Cursor cursor = null;
                    Uri result = null;
                    // If the media scanner has already indexed the exported file, its existing row
                    // is reused. If not, and the file exists, a row holding just its DATA path is
                    // inserted.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (fileToLink.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (result != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(result, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The read and write grants let the chosen app open the media URI;
                        // NEW_TASK starts the chooser in its own task.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                        } catch (final ActivityNotFoundException ex) {
                            // No activity answered the chooser, so fall back to the system picker
                            // or, failing that, to setting the asset stream directly.
                            if (WallpaperHelper.isPickerAvailable()) {
                                WallpaperHelper.openPicker(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            final InputStream stream = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (final IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (final NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity by class name, passing the tapped position as index_position;
     * CLEAR_TOP drops any activities above an instance that is already on the back stack. If the
     * class can't be found, the tap is ignored.
     */
    @Override
    public final void onPhotoClicked(final int position) {
        try {
            final Class<?> cls = Class.forName("com.mivorio.dev224097.app289674.Gallery65228_Content");
            final Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        } catch (final ClassNotFoundException ex) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery65228_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the photo index and the group id carries the action, both set in the
     * view holder's onCreateContextMenu. An index of -1, or any unknown group, goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int photoIndex = item.getItemId();
        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                // Wallpaper: without write permission, a request is made, after an explanation
                // dialog when the platform advises one, and the method returns;
                // onRequestPermissionsResult later resumes with selectedPosition. When permission
                // is already held, the wallpaper is set at once.
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        selectedPosition = photoIndex;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        // Cancel just closes the dialog, so nothing happens until
                                        // the user picks the action again.
                                        if (which != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        ActivityCompat.requestPermissions(Gallery65228.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // The literal 2 equals permissionRequestCode, which was just set
                                // above.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            return true;
                        }
                        setAsWallpaper(selectedPosition);
                    }
                    return true;
                // Group 2 is reported as handled with no action; this activity's menu only adds
                // groups 1 and 3.
                case 2:
                    return true;
                // Share: the asset path is appended to a content URI in the form FileAssetProvider
                // reads, which takes the path without its leading slash as the asset name.
                case 3:
                    if (canShare) {
                        Intent result = null;
                        if (canShare) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            final String path = getPhotoPath(photoIndex);
                            if (path != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev224097.app289674.provider.FileAssetProvider/" + path));
                                result = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        // When the path is blank, no chooser is built, but the item is still
                        // reported as handled.
                        if (result != null) {
                            startActivity(result);
                            return true;
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (galleryId == -1) {
            // Resolved only while it still holds its -1 default.
            galleryId = GalleryIds.resolveId(this);
        }
        setToolbarTitle(R.string.Gallery65228_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Fit at least three thumbnails across the shorter screen side
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // The column count is rounded up when the width isn't a whole multiple. For 1000x1800,
            // itemSize is min(333, 600) = 333, and 1000/333 = 3; since 3 < 3.003 it becomes 4, and
            // the next step shrinks itemSize to 1000/4 = 250.
            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }
            // Recomputed so that columnCount squares fill the width exactly, e.g. 1080/3 = 360 on
            // a 1080-wide display.
            itemSize = display.getWidth() / columnCount;
            // Tells the RecyclerView that adapter changes don't resize it, so it can skip a full
            // relayout.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The edge length computed above is passed on so that every cell is square.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner into the same container again once a delayed load is signalled.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it, the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the storage request made for a wallpaper. Only a granted first result
     * resumes with the photo in selectedPosition; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter over the thumbnail names in a string array, so the item count is that array's
     * length. It binds each cell through PhotoSettings and gives new holders the shared thumbnail
     * size and click listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private PhotoSettings imageLoader = null;
        int photoArrayId = R.array.Gallery65228_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = PhotoSettings.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        /**
         * The filename goes into the view's tag while a load may still be pending, and is cleared
         * when the loader returns a drawable at once. A non-null tag therefore marks a cell still
         * waiting for ThumbnailCallback.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder == null) {
                return;
            }
            if (viewHolder.thumbnail == null) {
                return;
            }
            final String filename = "Gallery65228/gallery_289674_224097_65228/" + photoFiles[position];
            final ThumbnailCallback callback = new ThumbnailCallback(viewHolder.thumbnail, filename);
            viewHolder.thumbnail.setTag(filename);
            final BitmapDrawable drawable = imageLoader.loadImage(filename, callback);
            if (drawable != null) {
                viewHolder.thumbnail.setImageDrawable(drawable);
                viewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbnailSize, clickListener);
        }

        /**
         * One grid cell: it sizes its thumbnail to the square edge and reports taps and long-press
         * menu requests with its current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener itemListener;

            public PhotoViewHolder(final View itemView, final int thumbnailSize, final PhotoClickListener listener) {
                super(itemView);
                itemListener = listener;
                itemView.setOnClickListener(this);
                // The context menu is hooked up only when at least one menu action is enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(final View view) {
                if (itemListener != null) {
                    // getAdapterPosition returns NO_POSITION (-1) while the adapter is updating,
                    // and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    itemListener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                final int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids 1 and 3 pick the action in onContextItemSelected, and the item id
                // carries the photo index.
                if (canSetWallpaper) {
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Receives the wallpaper-changed broadcast and shows the success toast only while
     * wallpaperPending is set. Clearing the flag means one change gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
