/*
 * Robolectric checks of the photo detail screen, each reached as a user reaches it:
 * Screens.openDetail taps an index cell and starts the intent that the tap recorded. Pages are
 * found through the pager adapter's fragment references, so a page the pager no longer holds gives
 * null. The checks cover the starting position and paging, caption toggling on live pages, pages
 * made later and pages after recreation, the options and context menus, and the pinned style with
 * Up back to the index.
 */
package com.mivorio.dev224097.app289674;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The photo detail screen, jobs 6, 7, the menus of 8 and 9, and 10. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    private static String text(final View page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Throws NullPointerException when the pager has no page at that position, because
     * Screens.page then returns null.
     */
    private static View caption(final Gallery65228_Content detail, final int position) {
        return Screens.page(detail, position).findViewById(R.id.photo_caption);
    }

    @Test
    public void opensAtTappedPhotoAndPagesOn() throws Exception {
        final Gallery65228_Content detail = Screens.openDetail(2).get();
        // The tapped position travels in the intent, so the pager starts on it rather than on 0.
        assertEquals(2, detail.pager.getCurrentItem());
        final View page = Screens.page(detail, 2);
        assertEquals("Blue triangle", text(page, R.id.photo_title));
        assertEquals("A blue triangle on a light grey ground.", text(page, R.id.photo_caption));
        // Title and caption are set in onCreateView, but the photo arrives from Glide's threads,
        // so only the photo check has to wait.
        Screens.waitForPhotos(new Runnable() {
            @Override
            public void run() {
                assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
            }
        });
        // Idling the looper lets the pager finish the smooth scroll and its layout before the
        // checks run.
        detail.pager.setCurrentItem(3, true);
        Screens.idle();
        assertEquals(3, detail.pager.getCurrentItem());
        assertEquals("Orange diamond", text(Screens.page(detail, 3), R.id.photo_title));
    }

    @Test
    public void captionsToggleOnEveryPage() {
        final Gallery65228_Content detail = Screens.openDetail(2).get();
        // One menu click changes every page the pager holds, here pages 1 to 3 around the current
        // page 2.
        shadowOf(detail).clickMenuItem(R.id.captions);
        // The current page fades, its live neighbours switch at once.
        assertEquals(View.INVISIBLE, caption(detail, 2).getVisibility());
        assertNotNull(caption(detail, 2).getAnimation());
        assertEquals(View.INVISIBLE, caption(detail, 1).getVisibility());
        assertNull(caption(detail, 1).getAnimation());
        assertEquals(View.INVISIBLE, caption(detail, 3).getVisibility());
        // A page made later gets the flag.
        detail.pager.setCurrentItem(1, false);
        Screens.idle();
        assertEquals(View.INVISIBLE, caption(detail, 0).getVisibility());
        // A second click shows the captions again, including on page 0, which was made after the
        // first click.
        shadowOf(detail).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(detail, 1).getVisibility());
        assertEquals(View.VISIBLE, caption(detail, 0).getVisibility());
        assertEquals(View.VISIBLE, caption(detail, 2).getVisibility());
    }

    @Test
    public void hiddenCaptionsStayHiddenAfterRecreation() {
        final ActivityController<Gallery65228_Content> controller = Screens.openDetail(2);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate destroys the activity and rebuilds it from its saved state, so the pager's
        // position and the hidden flag must both survive.
        final Gallery65228_Content detail = controller.recreate().get();
        Screens.idle();
        assertEquals(2, detail.pager.getCurrentItem());
        // Pages rebuilt with the activity take the flag back from their saved arguments.
        assertEquals(View.INVISIBLE, caption(detail, 2).getVisibility());
        assertEquals(View.INVISIBLE, caption(detail, 3).getVisibility());
        detail.pager.setCurrentItem(1, false);
        Screens.idle();
        // Page 0 is made fresh after recreation, so the hidden state must also reach pages created
        // after a restore.
        assertEquals(View.INVISIBLE, caption(detail, 0).getVisibility());
    }

    @Test
    public void menusOfferShareAndWallpaper() {
        final Gallery65228_Content detail = Screens.openDetail(0).get();
        // getOptionsMenu returns the menu the activity built, so items placed in the action bar
        // can still be found here.
        final Menu menu = shadowOf(detail).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        // Share shows as an action in the action bar.
        assertNotNull(detail.findViewById(R.id.share));
        // Robolectric shows a context menu as an AlertDialog, with the header as its title and the
        // items in list order.
        final AlertDialog contextMenu = Screens.longPress(Screens.page(detail, 0).findViewById(R.id.photo));
        assertEquals("Photo", shadowOf(contextMenu).getTitle().toString());
        // The order matters: Screens.pickFromContextMenu picks by index, and ShareTest picks Share
        // as index 1.
        assertEquals("Set as wallpaper", contextMenu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", contextMenu.getListView().getAdapter().getItem(1).toString());
    }

    @Test
    public void pinnedStyleAndUpToIndex() {
        final Gallery65228_Content detail = Screens.openDetail(1).get();
        // The detail screen's own style id replaces the base default,
        // DetailOverrides_UnpinnedNoImage.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, detail.getDetailOverridesResId());
        final TypedValue overlay = new TypedValue();
        assertTrue(detail.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true));
        // data 0 means windowActionBarOverlay resolved to false, so the action bar does not
        // overlay the content.
        assertEquals(0, overlay.data);
        final ActionBar actionBar = detail.getSupportActionBar();
        assertEquals("Photo Gallery", actionBar.getTitle().toString());
        // Masking with DISPLAY_HOME_AS_UP tests the Up flag alone, whatever other display options
        // are set.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        // Up starts the first parent rather than only finishing, so the next started intent names
        // the index class.
        final Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery65228.class.getName(), up.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
