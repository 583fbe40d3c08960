/*
 * Robolectric tests for the photo viewer activity Gallery192778_Content, reached as a user would
 * through Screens.openViewer, which launches the index and replays the intent its tap starts.
 * Pages are read by asking the pager adapter for the fragment at a position, so pages beside the
 * shown one can be checked too. Share checks follow the started chooser down to the streamed URI
 * and read it back through the content resolver against the asset bytes. The wallpaper cases hand
 * a trigger to the checks in Screens, which are shared with the index screen.
 */
package com.mivorio.dev811354.app922005;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /** FileProvider keeps each authority's roots for the process; every test has its own files folder. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * instantiateItem gives the fragment the adapter holds for that position, so a test reaches a
     * page's views by position rather than through the view tree; the cast fails if the adapter
     * hands back anything but a PhotoViewerFragment.
     */
    private static View page(Gallery192778_Content viewer, int position) {
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
    }

    /**
     * Returns a View visibility constant such as View.VISIBLE or View.GONE, so tests compare it
     * with those directly.
     */
    private static int captions(Gallery192778_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.captions).getVisibility();
    }

    /**
     * Fills a fresh menu the way a long press would, through createContextMenu on the current
     * page's photo, so the activity's context menu callbacks populate it without a touch event.
     */
    private static ContextMenuBuilder longPressPhoto(Gallery192778_Content viewer) {
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
        return menu;
    }

    /**
     * Consumes the next started activity, so each call needs its own share; the expected bytes are
     * fixed to photo_03.jpg, so every caller opens the viewer at position 2, the page shown as
     * that asset.
     */
    private static void checkShare(Gallery192778_Content viewer) throws Exception {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev811354.app922005.provider", stream.getAuthority());
        // Reading through the resolver goes through the FileProvider, proving the URI maps to a
        // written copy and not only that it has the right shape.
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Screens.asset("photo_03.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesThroughEveryPage() {
        Gallery192778_Content viewer = Screens.openViewer(3).get();
        assertEquals(3, viewer.pager.getCurrentItem());
        View page = page(viewer, 3);
        ImageView photo = page.findViewById(R.id.photo);
        // Glide loads off the main thread, so the looper is pumped for up to 5000 ms until the
        // bitmap drawable arrives.
        assertTrue(Screens.waitUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable, 5000));
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
        assertEquals(viewer.getColor(R.color.photo_viewer_background), ((ColorDrawable) page.getBackground()).getColor());

        String[] titles = viewer.getResources().getStringArray(R.array.Gallery192778_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery192778_photo_captions);
        // setCurrentItem with smoothScroll false jumps straight to each page; the loop assumes the
        // captions array is at least as long as the titles array.
        for (int i = 0; i < titles.length; i++) {
            viewer.pager.setCurrentItem(i, false);
            assertEquals(titles[i], ((TextView) page(viewer, i).findViewById(R.id.title)).getText().toString());
            assertEquals(captions[i], ((TextView) page(viewer, i).findViewById(R.id.caption)).getText().toString());
        }

        // An intent with no position extra opens the viewer at page 0.
        Intent noPosition = new Intent(RuntimeEnvironment.getApplication(), Gallery192778_Content.class);
        assertEquals(0, Robolectric.buildActivity(Gallery192778_Content.class, noPosition).setup().get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryMadePageAndSurviveRecreation() {
        ActivityController<Gallery192778_Content> controller = Screens.openViewer(2);
        Gallery192778_Content viewer = controller.get();
        // Hiding captions must reach the shown page 2 and its already made neighbours 1 and 3, not
        // only the current one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captions(viewer, 2));
        assertEquals(View.GONE, captions(viewer, 1));
        assertEquals(View.GONE, captions(viewer, 3));

        // recreate builds a new activity from saved state, so viewer must be reassigned; page 4
        // checks that pages made after recreation also start hidden.
        viewer = controller.recreate().get();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals(View.GONE, captions(viewer, 2));
        viewer.pager.setCurrentItem(4, false);
        assertEquals(View.GONE, captions(viewer, 4));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(viewer, 4));
        assertEquals(View.VISIBLE, captions(viewer, 3));
    }

    @Test
    public void shareItemSendsAReadableCopyOfThePhoto() throws Exception {
        Gallery192778_Content viewer = Screens.openViewer(2).get();
        // A bare MenuBuilder lets the options menu be inspected without an action bar;
        // requiresActionButton is true only for an item shown always as an action.
        MenuBuilder menu = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share).getIcon());
        assertTrue(menu.findItem(R.id.share).requiresActionButton());

        shadowOf(viewer).clickMenuItem(R.id.share);
        checkShare(viewer);

        // A copy that cannot be written (here the files folder is a plain file) starts nothing.
        File files = viewer.getFilesDir();
        // A directory must be empty before File.delete succeeds, so the copies go first and the
        // folder can then be replaced by a plain file of the same name.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // The failed copy starts no chooser and does not finish the activity.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() throws Exception {
        Gallery192778_Content viewer = Screens.openViewer(2).get();
        ContextMenuBuilder menu = longPressPhoto(viewer);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        // Two items: item 0 sets the wallpaper and item 1 shares, which onContextItemSelected
        // reports as handled.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertTrue(viewer.onContextItemSelected(menu.getItem(1)));
        checkShare(viewer);
    }

    @Test
    public void setAsWallpaperAsksPermissionThenCopiesAndOffersSetAs() throws Exception {
        Gallery192778_Content viewer = Screens.openViewer(2).get();
        // The options menu item is the trigger here; the next test uses the context menu item for
        // the fallbacks.
        Screens.checkWallpaperFlow(viewer, () -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
    }

    @Test
    public void setAsWallpaperFromTheContextMenuFallsBackWhenNoAppTakesThePhoto() {
        Gallery192778_Content viewer = Screens.openViewer(2).get();
        Screens.checkWallpaperFallbacks(viewer, () -> viewer.onContextItemSelected(longPressPhoto(viewer).getItem(0)));
    }

    @Test
    public void upReturnsToTheIndexAndTheViewerWearsThePinnedTheme() {
        Gallery192778_Content viewer = Screens.openViewer(2).get();
        // DISPLAY_HOME_AS_UP must be set for the home item to act as Up.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        TypedValue background = new TypedValue();
        // Resolving with resolveRefs true turns the theme's window background into the colour
        // value, compared with the viewer background colour.
        viewer.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(viewer.getColor(R.color.photo_viewer_background), background.data);

        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery192778.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP returns to the existing index instead of stacking a new one, and the viewer
        // finishes itself.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void adLayoutIsHiddenWithoutABannerOnCreateAndOnRefresh() {
        ActivityController<Gallery192778_Content> controller = Screens.openViewer(0);
        View ads = controller.get().findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, ads.getVisibility());
        // Forcing the layout visible shows that the pause and resume pass hides it again, not only
        // onCreate.
        ads.setVisibility(View.VISIBLE);
        controller.pause().resume();
        assertEquals(View.GONE, ads.getVisibility());
    }
}
