/*
 * Shows the photo assets listed in a string resource array as a swipeable pager, one
 * PhotoViewerFragment per page, with a title and a caption whose visibility is shared by all pages
 * and kept across recreation. Sharing wraps a content URI for the current asset in a chooser.
 * Setting a wallpaper first passes through the storage permission request. It then either writes
 * the asset straight to WallpaperManager or copies it into a public Pictures folder, registers it
 * with MediaStore and offers an ATTACH_DATA chooser. The wallpaperSetPending flag links each
 * direct write to the receiver registered in onCreate and unregistered in onDestroy, which shows
 * the success toast.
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

import com.mivorio.dev224097.app289674.ads.AdPlacement;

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

public class Gallery65228_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Set to 2 in requestStoragePermission before the rationale dialog's listener reads it.
	 */
	private int permissionRequestCode;
    
	int currentIndex;
	
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra.
     */
    private boolean readIndexExtra;
    /**
     * Fixed once in the constructor; it gates the context menu item, the options menu item and
     * setAsWallpaper itself.
     */
    private boolean wallpaperAllowed;
    private boolean shareAllowed;
    /**
     * Initial caption state on a fresh start, and whether the captions item stays in the options
     * menu.
     */
    private boolean captionsByDefault;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so the success toast follows only a change this activity started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Current caption state for every page; saved and restored under "CaptionState".
     */
    private boolean captionsVisible;
    /**
     * Obtained in onCreate and handed to each fragment the adapter creates.
     */
    private PhotoSettings photoSettings;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    private static final ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();
    
    private Uri copyAssetToPictures(int index, boolean isWallpaper)
    {
        String assetPath = this.getPhotoAssetPath(index);
        Uri publicUri = null;
        if ((assetPath != "") && ((publicUri = Uri.parse(assetPath)) != null)) {
            String fileName = publicUri.getLastPathSegment();
            // ext keeps the dot, e.g. "rose.png" gives ".png"; a name without a dot has none.
            String ext = ((fileName == null) || (fileName.lastIndexOf(".") == -1)) ? "" : fileName.substring(fileName.lastIndexOf("."));
            if (!isWallpaper) {
                if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    ext = ".jpg";
                }
            }
            else
            {
                if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "wallpaper";
                    ext = ".jpg";
                }
                else {
                    ext = (fileName.lastIndexOf(".") == -1) ? "" : fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            }

            File imageRoot;
            // API 8 and later use the platform's public Pictures directory; older builds assemble
            // the same layout under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                imageRoot  = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Frases de Amor");
            }
            else
            {
                imageRoot = new File (Environment.getExternalStorageDirectory() + File.separator + "Pictures" +File.separator + "Frases de Amor");
            }
            // Creates the folder and any missing parents on first use.
            if (!imageRoot.exists()) {
                imageRoot.mkdirs();
            }
            String uri = imageRoot.getAbsolutePath();
            if (uri != null) {
                uri = uniqueFileUri(uri, fileName, ext);
            }
            publicUri = null;
            File publicImageFile = null;
            if (uri != null) {
                publicUri = Uri.parse(uri);
                if (publicUri != null) {
                    publicImageFile = new File(publicUri.getPath());
                }
            }
            if (publicImageFile != null)
            {
                try {
                    Gallery65228_Content.copyStream(this.getResources().getAssets().openFd(assetPath), publicImageFile);
                    // Ask the media scanner to index the new file
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicUri);
                    this.sendBroadcast(intent);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return publicUri;
        }
        return null;
    }

    private static String uniqueFileUri(String dir, String name, String ext)
    {
        String uniqueName = name + ext;
        File file = new File(dir, uniqueName);
        int i = 0;
        while (file.exists())
        {
            i++;
            uniqueName = name + i + ext;
            file = new File(dir, uniqueName);
        }
        return "file://" + dir + File.separator + uniqueName;
    }

    /**
     * Code 2 must match the check in onRequestPermissionsResult. If write access is already
     * granted, the current page is set as wallpaper at once; otherwise that happens after the
     * grant callback.
     */
    private void requestStoragePermission()
    {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Both buttons share this listener; only the positive button goes on to
                        // request the permission.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery65228_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery65228_Content.this.permissionRequestCode);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            return;
        }
        this.setAsWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Out-of-range indexes are ignored, which covers index+1 on the last page during a swipe.
     * instantiateItem returns the live fragment or creates one through getItem, and refreshes its
     * weak reference as well.
     */
    private void setFragmentCaptions(int index, boolean captionsVisible, boolean fade)
    {
        if ((index >= 0) && (index < this.pagerAdapter.getCount()))
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptions(captionsVisible, fade);
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks. Both streams are also closed in finally, so they are
     * released on error. Any IOException is printed and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor src, File dest) throws IOException
    {
        InputStream inStream = null;
        OutputStream outStream = null;
        try
        {
            byte[] bytes = new byte[8192];
            inStream = new BufferedInputStream(src.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dest));
            int len;
            while ((len = inStream.read(bytes)) != -1)
            {
                outStream.write(bytes, 0, len);
            }
            inStream.close();
            outStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser wrapping ACTION_SEND with the asset exposed through the app's
     * FileAssetProvider authority followed by the asset path, or null when sharing is off or the
     * index has no asset. The MIME type is always image/jpeg, whatever the file's extension.
     */
    private Intent buildShareIntent(int index)
    {
        if (this.shareAllowed)
        {
            Intent intent = null;
            if (this.shareAllowed)
            {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                // get the path to the photo for the given index
                String assetPath = this.getPhotoAssetPath(index);
                if (assetPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev224097.app289674.provider.FileAssetProvider/" + assetPath));
                }
                else {
                    intent = null;
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager position to a path under the gallery asset folder using the photo_files array.
     * Out-of-range positions and empty entries give "", which every caller checks for before using
     * the path.
     */
    private String getPhotoAssetPath(int index)
    {
        String[] assetPaths = this.getResources().getStringArray(R.array.Gallery65228_photo_files);
        if ((index >= 0) && (index < assetPaths.length) && (!"".equals(assetPaths[index]))) {
            return "Gallery65228/gallery_289674_224097_65228/" + assetPaths[index];
        }
        return "";
    }

    /**
     * Has two routes. Before Gingerbread, when wallpapers are not restricted, the asset stream
     * goes straight to WallpaperManager. Otherwise the asset is copied into Pictures, matched to
     * or inserted as a MediaStore row, and offered to other apps through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int index)
    {
        if (!this.wallpaperAllowed)
        {
            return;
        }
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isWallpaperRestricted()))
        {
            String assetPath = this.getPhotoAssetPath(index);
            if (assetPath != "") {
                try
                {
                    // The flag must be set before setStream so the WALLPAPER_CHANGED broadcast
                    // that follows triggers the success toast.
                    this.wallpaperSetPending = true;
                    InputStream inStream = this.getResources().getAssets().open(assetPath);
                    try
                    {
                        WallpaperManager.getInstance(this).setStream(inStream);
                    }
                    finally
                    {
                        // Closed even when setStream throws.
                        inStream.close();
                    }
                    this.getActivityTitleForAnalytics();
                }
                catch (IOException e)
                {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        String assetPath = this.getPhotoAssetPath(index);
        String absolutePath;
        Intent intent;
        if (assetPath != "") {
            // Passing wallpaperAllowed, true at this point, makes the copy use the "wallpaper"
            // base name.
            Uri photoUri = this.copyAssetToPictures(index, this.wallpaperAllowed);
            File photoFile = new File(photoUri.getPath());
            absolutePath = photoFile.getAbsolutePath();
            // Looks for an existing MediaStore row whose DATA column equals the copied file's
            // path, so its content Uri is reused.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
            Uri insertUri = null;
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                insertUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }
            else if (photoFile.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                insertUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (insertUri != null)
            {
                // ATTACH_DATA with a content Uri lets the user pick which app uses the image. The
                // "mimeType" extra repeats the type for receivers that read it from the extras.
                intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(insertUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Grants both read and write access on insertUri to the receiving app.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent openWithIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                openWithIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getActivityTitleForAnalytics();
                try
                {
                    this.startActivity(openWithIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    // Reached when no app handles ATTACH_DATA; the asset is then set directly
                    // through WallpaperManager when the wallpaper picker cannot be opened.
                    if (WallpaperHelper.isPickerAvailable())
                    {
                        WallpaperHelper.openPicker(this);
                    }
                    else
                    {
                        try
                        {
                            if (assetPath != "")
                            {
                                try
                                {
                                    this.wallpaperSetPending = true;
                                    InputStream inputStream = this.getResources().getAssets().open(assetPath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    }
                                    finally
                                    {
                                        inputStream.close();
                                    }
                                    this.getActivityTitleForAnalytics();
                                }
                                catch (IOException ioe)
                                {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException ignored) {}
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int index, float offset, int offsetPixels)
    {
        // During a swipe the page on screen and the one sliding in next are synced with
        // captionsVisible without fading, so the incoming page already shows the right state.
        this.setFragmentCaptions(index, this.captionsVisible, false);
        this.setFragmentCaptions(index + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int pos)
    {
        this.setFragmentCaptions(pos, this.captionsVisible, false);
    }

    /**
     * Only request code 2 is handled here; other codes go to the superclass. The wallpaper is set
     * only if the first result is a grant. Denial, or an empty result array from a cancelled
     * request, does nothing.
     */
    public void onRequestPermissionsResult(int permissionCode, String[] permissions, int[] grantResults)
    {
        if (permissionCode != 2)
        {
            super.onRequestPermissionsResult(permissionCode, permissions, grantResults);
            return;
        }
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // Uses the page shown when the grant arrives, which may differ from the page shown
            // when the request was made.
            this.setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    public Gallery65228_Content()
    {
        this.currentIndex = -1;
        this.readIndexExtra = true;
        // Evaluated once per instance; menus and setAsWallpaper read this stored value.
        this.wallpaperAllowed = !WallpaperHelper.isWallpaperRestricted();
        this.shareAllowed = true;
        this.captionsByDefault = true;
        this.wallpaperSetPending = false;
        this.captionsVisible = this.captionsByDefault;
        this.photoSettings = null;
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery65228_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps each of the two Unpinned detail styles for its Pinned counterpart. Any other style id
     * passes through unchanged.
     */
    protected int getDetailOverridesResId()
    {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return parentNavigator.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids that onCreateContextMenu assigns: 1 starts the wallpaper flow
     * through the permission check and 3 shares. Group 2 is consumed with no action, and any other
     * group goes to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        int index = this.pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId())
            {
                case 3:
                    if (this.shareAllowed)
                    {
                        Intent shareIntent = this.buildShareIntent(index);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                case 2:
                    break;
                case 1:
                    if (this.wallpaperAllowed) {
                        this.requestStoragePermission();
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * captionsVisible and photoSettings are set before the adapter exists, so the first fragments
     * get the right state. The wallpaper receiver registered here must be unregistered in
     * onDestroy.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery65228_activity_title);
        // A saved value takes precedence over the default, and a missing key gives true.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsByDefault;
        this.photoSettings = PhotoSettings.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);

        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = ((PhotoViewPager)this.findViewById(R.id.pager));
        // 16 dp converted to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(margin);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // An absent extra or -1 keeps the first page; the jump is made without smooth scrolling.
        if (this.readIndexExtra) {
            Bundle b = this.getIntent().getExtras();
            int idx = -1;
            if (b != null) {
                idx = b.getInt("index_position", -1);
            }
            if (idx != -1) {
                this.pager.setCurrentItem(idx, false);
            }
        }
        AdBannerLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * The group ids used here (1 for wallpaper, 3 for share) must match the switch in
     * onContextItemSelected.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
    {
        super.onCreateContextMenu(menu, view, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Items from the XML menu are removed when their feature is off, while share is added in code
     * and always shown as an action with its icon.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!this.captionsByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        MenuItem item;
        if (this.shareAllowed)
        {
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Toggling captions fades the current page and updates every other live fragment at once
     * through the adapter's weak references. Pages without a live fragment pick up captionsVisible
     * when getItem recreates them.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int pos;
        switch (item.getItemId())
        {
            case R.id.share:
                int index = this.pager.getCurrentItem();
                Intent shareIntent = this.buildShareIntent(index);
                if (shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                return true;
            case R.id.set_as_wallpaper:
                this.requestStoragePermission();
                return true;
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                pos = this.pager.getCurrentItem();
                this.setFragmentCaptions(pos, this.captionsVisible, true);
                // Update the other pages whose fragments are still alive
                for (int i = 0; i < this.pagerAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    // No entry exists for pages never instantiated, and get() returns null after
                    // destroyItem cleared the reference or the fragment was collected.
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if ((i != pos) && (photoFragment != null)) {
                        photoFragment.setCaptions(this.captionsVisible, false);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * captionsVisible is restored before the superclass restores the remaining state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back by onCreate and onRestoreInstanceState when the activity is recreated.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void setContentView()
    {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Reacts to any wallpaper change broadcast while a direct write is pending, shows the success
     * toast once, then clears the flag.
     */
    private final class WallpaperSetReceiver
            extends BroadcastReceiver
    {
        public final void onReceive(Context context, Intent intent)
        {
            if (Gallery65228_Content.this.wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery65228_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Builds each page from the parallel photo_files, photo_titles and photo_captions arrays at
     * the same position, so titles and captions need at least as many entries as photo_files.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps each position to a weak reference to its live fragment. It is filled in
         * instantiateItem and cleared in destroyItem, and the weak references keep the map from
         * holding destroyed fragments in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The reference is cleared, but the map entry stays.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        public final int getCount()
        {
            // The array is read from resources on every call.
            return Gallery65228_Content.this.getResources().getStringArray(R.array.Gallery65228_photo_files).length;
        }

        public final Fragment getItem(int position)
        {
            Fragment fragment = null;
            Resources resources = Gallery65228_Content.this.getResources();
            if (resources != null)
            {
                String[] filenames = resources.getStringArray(R.array.Gallery65228_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery65228_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery65228_photo_captions);
                if ((filenames != null) && (titles != null) && (captions != null)) {
                    // Each new fragment takes the caption state current at the moment it is
                    // created.
                    fragment = PhotoViewerFragment.newInstance("Gallery65228/gallery_289674_224097_65228/" + filenames[position], titles[position], captions[position], Gallery65228_Content.this.captionsVisible, Gallery65228_Content.this.photoSettings);
                }
            }
            return fragment;
        }

        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object obj = super.instantiateItem(container, position);
            if (obj != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                // Any older reference for this position is cleared before being replaced.
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
