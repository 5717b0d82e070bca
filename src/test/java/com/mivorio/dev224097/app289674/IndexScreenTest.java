/*
 * Robolectric checks of the index grid. Native graphics mode makes decoded bitmaps hold real
 * pixels that can be compared. The checks cover the grid's view type, column count and spacing
 * decoration, that each thumbnail equals its asset decoded directly and uses ARGB_8888, that a tap
 * starts the detail screen with the position extra, the long-press menu, and the action bar and ad
 * layout of a screen without Up.
 */
package com.mivorio.dev224097.app289674;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The photo index screen, jobs 1, 2, 3, 10 and 12. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreenTest {
    /**
     * Asset names in adapter order: cell i must show FILES[i], and the array's length is the
     * expected item count.
     */
    private static final String[] FILES = {"red_circle.jpg", "green_square.jpg", "blue_triangle.jpg", "orange_diamond.jpg"};

    @Test
    public void gridShowsEachPhotoAsThumbnail() throws Exception {
        final Gallery65228 index = Screens.startIndex();
        final RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        assertTrue(grid instanceof DetachingRecyclerView);
        assertEquals(FILES.length, grid.getAdapter().getItemCount());
        // The default 320 px wide screen: 106 px cells, 320 / 106 rounded up to 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        // Thumbnails arrive from Glide asynchronously, so the drawables are polled before the
        // pixel comparison.
        Screens.waitForPhotos(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < FILES.length; i++) {
                    final ImageView thumbnail = (ImageView) Screens.gridCell(index, i).findViewById(R.id.thumbnail);
                    assertNotNull(FILES[i], thumbnail.getDrawable());
                }
            }
        });
        for (int i = 0; i < FILES.length; i++) {
            final ImageView thumbnail = (ImageView) Screens.gridCell(index, i).findViewById(R.id.thumbnail);
            final byte[] photo = Screens.asset(FILES[i]);
            // Decoding the same asset bytes with BitmapFactory gives the reference. sameAs
            // compares size, config and every pixel, so a scaled or converted thumbnail fails.
            final Bitmap expected = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            assertTrue(FILES[i], expected.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void glideDecodesPhotosAsArgb8888() throws Exception {
        final Gallery65228 index = Screens.startIndex();
        final ImageView thumbnail = (ImageView) Screens.gridCell(index, 0).findViewById(R.id.thumbnail);
        Screens.waitForPhotos(new Runnable() {
            @Override
            public void run() {
                assertNotNull(thumbnail.getDrawable());
            }
        });
        // Checks the config Glide decoded into under the app's Glide module; the sameAs comparison
        // above also needs the configs to match.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void tapOpensDetailAtThatPhoto() {
        final Gallery65228 index = Screens.startIndex();
        // performClick on the cell runs the tap handler, which asks to start the detail activity.
        Screens.gridCell(index, 2).performClick();
        // Robolectric only records the started intent; the detail activity is not created.
        final Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery65228_Content.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail rather than read as position 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOpensContextMenu() {
        final AlertDialog menu = Screens.longPress(Screens.gridCell(Screens.startIndex(), 1));
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        final ListAdapter items = menu.getListView().getAdapter();
        // Exactly two items, so 0 and 1 are the only indexes pickFromContextMenu can choose.
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItem(0).toString());
        assertEquals("Share", items.getItem(1).toString());
    }

    @Test
    public void titleInActionBarWithoutUp() {
        final Gallery65228 index = Screens.startIndex();
        final ActionBar actionBar = index.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals("Photo Gallery", actionBar.getTitle().toString());
        // Masked to the Up bit: 0 means no Up arrow, which matches isParentReachable being false
        // for this first screen.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertFalse(index.isParentReachable());
        // Only the ad layout's presence is checked, not whether an ad loaded.
        assertNotNull(index.findViewById(R.id.contentAdLayout));
    }
}
