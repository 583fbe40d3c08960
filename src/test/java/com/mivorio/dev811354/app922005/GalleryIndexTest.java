/*
 * Robolectric tests of the photo index, Gallery192778, each launched fresh through Screens. They
 * cover the title and theme, grid size and columns, thumbnail loading through ImageCache and
 * ThumbnailTarget, the tap that opens the viewer, and the long-press menu. They also check the
 * asset provider behind Share, the wallpaper flows and the hidden ad layout. ImageCache is a
 * process-wide instance, so the test that needs real misses resets it first.
 */
package com.mivorio.dev811354.app922005;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    /**
     * Builds the menu a long-press would show by asking the cell view to fill one directly,
     * without simulating a press.
     */
    private static ContextMenuBuilder contextMenu(Gallery192778 index, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        index.recyclerView.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        return menu;
    }

    @Test
    public void launcherOpensTitledIndexWithOneCellPerPhoto() {
        Gallery192778 index = Screens.launch().get();
        assertEquals("Photo Gallery", index.getTitle().toString());
        // Six photos, and every cell is laid out at once, so the child count matches the item
        // count.
        assertEquals(6, index.recyclerView.getAdapter().getItemCount());
        assertEquals(6, index.recyclerView.getChildCount());
        assertTrue(index.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Resolving windowBackground checks the theme that MivorioActivity.onCreate applied; with
        // references resolved, data holds the colour itself.
        TypedValue background = new TypedValue();
        index.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(index.getColor(R.color.index_background), background.data);
    }

    @Test
    public void gridColumnsFollowTheDisplayWithCellsSpacedBy4dp() {
        // 1000 dp at mdpi is 1000 px: four columns, thumbnails 250 px wide, and
        // GridSpacingDecoration's 4 dp gives 2 px on each side.
        RuntimeEnvironment.setQualifiers("w1000dp-h1800dp-mdpi");
        Gallery192778 index = Screens.launch().get();
        assertEquals(4, ((GridLayoutManager) index.recyclerView.getLayoutManager()).getSpanCount());
        View cell = index.recyclerView.getChildAt(0);
        assertEquals(250, cell.findViewById(R.id.thumbnail).getLayoutParams().width);
        assertEquals(2, index.recyclerView.getLayoutManager().getLeftDecorationWidth(cell));
        assertEquals(2, index.recyclerView.getLayoutManager().getRightDecorationWidth(cell));

        // A wider 1080 dp screen gets three columns of 360 px. Each launch reads the qualifiers
        // set just before it.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-mdpi");
        index = Screens.launch().get();
        assertEquals(3, ((GridLayoutManager) index.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(360, index.recyclerView.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void thumbnailsLoadInTheBackgroundAndABoundPathComesFromTheCache() {
        Gallery192778 index = Screens.launch().get();
        ImageView first = index.recyclerView.getChildAt(0).findViewById(R.id.thumbnail);
        // The first bind misses the cache, so the drawable arrives later from the background
        // thread; the tag cleared by ThumbnailTarget shows it was applied.
        assertTrue(Screens.waitUntil(() -> first.getDrawable() instanceof BitmapDrawable, 5000));
        assertNull(first.getTag());

        first.setImageDrawable(null);
        RecyclerView.ViewHolder holder = index.recyclerView.getChildViewHolder(index.recyclerView.getChildAt(0));
        // Rebinding the same position is now a hit: the drawable is set during the bind itself,
        // with no wait.
        index.adapter.onBindViewHolder(holder, 0);
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        assertNull(first.getTag());
    }

    @Test
    public void aLateThumbnailGoesOnlyToAViewStillWaitingForIt() {
        // Clears the shared instance so photo_05 is not already cached from an earlier test and
        // both loads below miss.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        String path = "Gallery192778/gallery_0/photo_05.jpg";
        ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        waiting.setTag(path);
        // This view has since been rebound to photo_06, so a load for photo_05 must not reach it.
        recycled.setTag("Gallery192778/gallery_0/photo_06.jpg");

        assertNull(cache.loadDrawable(path, new ThumbnailTarget(waiting, path)));
        assertNull(cache.loadDrawable(path, new ThumbnailTarget(recycled, path)));
        assertTrue(Screens.waitUntil(() -> waiting.getDrawable() != null, 5000));
        assertNull(waiting.getTag());
        // Its tag names photo_06, so its target drops photo_05 whenever that load lands.
        assertNull(recycled.getDrawable());
        // The first load's put has run by now, so the same path is a hit and comes back directly.
        assertNotNull(cache.loadDrawable(path, new ThumbnailTarget(recycled, path)));
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        // The viewer gets position 3 as index_position, the extra StartIndex reads.
        Intent intent = Screens.tap(Screens.launch().get(), 3);
        assertEquals(Gallery192778_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        ContextMenuBuilder menu = contextMenu(Screens.launch().get(), 2);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void shareSendsTheAssetProviderAddressWhichServesThePhoto() throws Exception {
        Gallery192778 index = Screens.launch().get();
        MenuItem share = contextMenu(index, 2).getItem(1);
        assertTrue(index.onContextItemSelected(share));

        // Share goes through a chooser that wraps the send intent, so the stream sits two extras
        // deep.
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Cell 2 is photo_03.jpg; the address is the provider's authority followed by the asset
        // path.
        assertEquals("content://com.mivorio.dev811354.app922005.provider.FileAssetProvider/Gallery192778/gallery_0/photo_03.jpg", stream.toString());
        // Reading the address back runs FileAssetProvider.openAssetFile, and the bytes must equal
        // the packaged asset's.
        try (InputStream in = index.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Screens.asset("photo_03.jpg"), in.readAllBytes());
        }
    }

    /**
     * none.jpg is not an asset, so openFd's IOException comes out as FileNotFoundException.
     */
    @Test(expected = FileNotFoundException.class)
    public void theAssetProviderRefusesAMissingAsset() throws Exception {
        Screens.launch().get().getContentResolver().openInputStream(
                Uri.parse("content://com.mivorio.dev811354.app922005.provider.FileAssetProvider/Gallery192778/gallery_0/none.jpg"));
    }

    @Test
    public void setAsWallpaperAsksPermissionThenCopiesAndOffersSetAs() throws Exception {
        Gallery192778 index = Screens.launch().get();
        // The shared wallpaper checks run with selecting Set as wallpaper as the step that starts
        // the flow.
        Screens.checkWallpaperFlow(index, () -> index.onContextItemSelected(contextMenu(index, 2).getItem(0)));
    }

    @Test
    public void setAsWallpaperFallsBackWhenNoAppTakesThePhoto() {
        Gallery192778 index = Screens.launch().get();
        Screens.checkWallpaperFallbacks(index, () -> index.onContextItemSelected(contextMenu(index, 2).getItem(0)));
    }

    @Test
    public void adLayoutIsHiddenWithoutABannerOnCreateAndOnRefresh() {
        ActivityController<Gallery192778> controller = Screens.launch();
        View ads = controller.get().findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, ads.getVisibility());
        // Forced visible so the check after pause and resume shows that the refresh hid it again,
        // not that it simply stayed hidden.
        ads.setVisibility(View.VISIBLE);
        controller.pause().resume();
        assertEquals(View.GONE, ads.getVisibility());
    }
}
