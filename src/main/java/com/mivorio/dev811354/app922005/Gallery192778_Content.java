/*
 * Shows bundled asset photos in a pager, one PhotoViewerFragment per index built from three
 * parallel string arrays, and offers share and set-as-wallpaper from the options and context
 * menus. A single captionState flag is shared by all pages. Scrolls, page selections and the
 * captions menu toggle push it into live fragments through updateFragment and the adapter's weak
 * references. It is written to the saved-state bundle so it survives recreation. Sharing copies
 * the asset into private storage and sends a FileProvider URI. Set-as-wallpaper checks storage
 * permission, copies the asset into public Pictures, registers it with MediaStore and opens a
 * chooser, with WallpaperManager as the direct route.
 */
package com.mivorio.dev811354.app922005;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The activity is its own page-change listener, so every scroll and selection refreshes caption
 * visibility on the affected pages.
 */
public class Gallery192778_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Keeps a weak reference per position to each fragment it hands out, so the captions toggle
     * can reach pages that are still alive without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys stay in the map after a page is destroyed. Only the reference is cleared, so get()
         * on it then returns null and callers must treat a null fragment as "not created".
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the file array alone. The title and caption arrays are
            // read with the same index in getItem, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery192778_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment item = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery192778_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery192778_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery192778_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                        // The asset prefix here must match the one in getPhotoPath so shared and
                        // wallpaper copies read the same file. captionState and viewerSettings are
                        // read when the fragment is built, so a page created after a toggle starts
                        // in the current state.
                        item = PhotoViewerFragment.newInstance("Gallery192778/gallery_0/" + photoFiles[position], photoTitles[position],
                                photoCaptions[position], captionState, viewerSettings);
                }
            }

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference makes the captions loop in onOptionsItemSelected skip this
            // page once the pager has destroyed it.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // For a position whose fragment is already attached, the base class returns that
            // existing fragment. This is why updateFragment can call this method to fetch a page's
            // fragment.
            final Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment)obj;

                // A previous reference for the same position is cleared before being replaced, so
                // the map holds at most one live reference per page.
                final WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    int selectedIndex = -1;
    private boolean restorePosition = true;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Decided once when the activity is constructed. It gates the wallpaper menu items and both
     * wallpaper paths.
     */
    private boolean wallpaperSupported = !DeviceRestrictions.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call. The success toast
     * therefore follows only direct sets, not changes made through the chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Static, so every instance of this screen shares one ad configuration.
     */
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();
    private boolean captionState = captionsAvailable;
    private ViewerSettings viewerSettings = null;

    @Override
    protected final boolean isAdsEnabled() {
        return adConfig.isEnabled(this, "none");
    }

    @Override
    protected final boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final int getThemeRes() {
        // Any theme other than the two unpinned detail themes is returned unchanged.
        int id = super.getThemeRes();

        // Use the pinned variant of the detail theme.
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }

        return id;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery192778_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeActivity();

        // Attempt to restore our saved state.
        if (savedInstanceState != null) {
            // Falls back to showing captions when the bundle has no "CaptionState" key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsAvailable;
        }

        // Fetch viewer settings.
        viewerSettings = ViewerSettings.from(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Both must stay in these two callbacks so
        // each registration is undone exactly once.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages. For example, a density of 2.0 gives
        // 32 px, and the int cast truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            final Bundle bundle = getIntent().getExtras();
            int selectPosition = -1;
            if (bundle != null) {
                // A missing "index_position" extra stays -1, leaving the pager on page 0.
                selectPosition = bundle.getInt("index_position", -1);
            }
            if (selectPosition != -1) {
                // Passing false jumps straight to the requested page without the slide animation.
                pager.setCurrentItem(selectPosition, false);
            }
        }

        AdManager.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        AdManager.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerPlacement.CONTENT);
    }

    private Intent buildShareIntent(int position) {
        // Stays null when sharing is disabled, when the index has no file, or when the copy fails.
        // Callers check for null before starting anything.
        Intent shareIntent = null;

        if (shareEnabled) {
            // Generate a share intent.
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            final String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // The extension runs from the last dot, so "robin.png" gives ".png". Naming the
                // copy by the current millisecond means each share writes a new file in the
                // private files directory.
                final String extension = photoPath.substring(photoPath.lastIndexOf("."));

                final String filename = System.currentTimeMillis() + extension;
                final File file = new File(getFilesDir(), filename);

                InputStream inputStream = null;
                OutputStream outputStream = null;

                try {
                    inputStream = getAssets().open(photoPath);
                    final byte[] buf = new byte[1024];
                    int len;
                    outputStream = new FileOutputStream(file);
                    // read returns -1 at end of stream, and the > 0 test ends the loop there.
                    while ((len = inputStream.read(buf, 0, buf.length)) > 0) {
                        outputStream.write(buf, 0, len);
                    }

                    outputStream.close();
                    inputStream.close();

                    // The private file is exposed through a content URI whose authority is the
                    // package name plus ".provider".
                    final Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", file);

                    // Lets the receiving app read the content URI without any storage permission
                    // of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                } catch (final Exception e) {
                    // Just swallow exceptions.
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            final Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        // If we reach this point then none of the if statements matched.
        return null;
    }

    private String getPhotoPath(final int index) {
        final Resources res = getResources();
        final String[] photoFiles = res.getStringArray(R.array.Gallery192778_photo_files);
        String path = "";
        // Out-of-range indexes and blank entries both yield "", which every caller checks before
        // touching assets.
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            path = "Gallery192778/gallery_0/" + photoFiles[index];
        }

        return path;
    }

    private void updateFragment(int index, boolean showCaptions, boolean forceRefresh) {
        // Indexes outside the page range are ignored, which is how position + 1 on the last page
        // becomes a no-op.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // This fetches the page's attached fragment if there is one. It can also create a
            // fragment for a page the pager has not built yet.
            final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, forceRefresh);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates this page and the page after it. At the last page, updateFragment drops
        // position + 1 through its bounds check.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(final int position) {
        // Stop any current flick operations.
        pager.currentFlick = null;

        // The newly selected page gets the shared caption state without a forced refresh.
        updateFragment(position, captionState, false);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items for features that are turned off are removed from the inflated menu, so they
            // never appear.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than inflated, and is always shown as a
            // toolbar icon.
            final MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.share:
                final Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                captionState = !captionState;

                // Update the current page's captions immediately.
                final int currentItem = pager.getCurrentItem();
                // Only the visible page is refreshed with forceRefresh true. Off-screen pages just
                // record the new state.
                updateFragment(currentItem, captionState, true);

                // Update whether captions will be shown on the other pages already created.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cached = null;
                    final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    final PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionState, false);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setAsWallpaper() {
        // Stored so the rationale dialog's listener requests with the same code 2 that
        // onRequestPermissionsResult handles.
        permissionRequestCode = 2;
        // Storage permission is needed because the chooser path writes the copy into the public
        // Pictures directory.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog is shown only when the platform says the user has denied the
            // permission before.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same listener serves both dialog buttons, so only the
                                // positive button goes on to request the permission.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(
                                            Gallery192778_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // With permission already granted, the wallpaper is applied at once for the visible
            // page.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private int permissionRequestCode;

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Every context item uses id 0, so onContextItemSelected tells them apart by group: 1 is
        // wallpaper and 3 is share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The wallpaper and share actions use the pager's visible page, not the view that opened
        // the menu.
        final int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        setAsWallpaper();
                    }
                    return true;
                // No item with group 2 is added in onCreateContextMenu, so this case only falls
                // through to return true.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        final Intent shareIntent = createShareChooser(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    private void applyWallpaper(final int position) {
        if (!wallpaperSupported) {
            return;
        }

        // On Gingerbread and later the chooser path is always taken. Setting the stream directly
        // happens only on older releases when WallpaperHelper does not ask for the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsIntent()) {
            setWallpaperViaChooser(position);
        } else {
            final String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Set before setStream because setting the wallpaper fires
                    // ACTION_WALLPAPER_CHANGED, which WallpaperSetReceiver turns into the success
                    // toast.
                    wallpaperPending = true;
                    final InputStream stream = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();
                } catch (final IOException e) {
                    // Reset on failure so a later, unrelated wallpaper change does not show a
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo into public storage, resolves a MediaStore content URI for it and asks the
     * user which app should use it.
     */
    private void setWallpaperViaChooser(int position) {
        if (!wallpaperSupported) {
            return;
        }

        final String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            // Copy the file to secondary storage.
            final Uri uri = copyPhotoToPictures(position, wallpaperSupported);

            // Find/insert into the global media collection.
            final Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));

            if (mediaUri != null) {
                // ACTION_ATTACH_DATA with an image type lets wallpaper and other set-as handlers
                // offer themselves in the chooser.
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");

                // Grants read and write access on the content URI to whichever app the user picks.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooser);
                } catch (final ActivityNotFoundException e) {
                    // If no activity can take the chooser, an alternative picker from
                    // WallpaperHelper is opened when one exists. Otherwise the asset is streamed
                    // straight to WallpaperManager.
                    if (WallpaperHelper.hasAlternativePicker()) {
                        WallpaperHelper.openAlternativePicker(this);
                    } else {
                        // No chooser available, so set the wallpaper directly.
                        try {
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    final InputStream stream = getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    stream.close();
                                } catch (final IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (final NullPointerException npe) {
                            // Nothing sensible to do here.
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path and builds its
     * content URI, so id 42 becomes the images URI with "/42" appended. With no row, it inserts
     * one if the file exists, and returns null otherwise. The cursor is closed in finally on every
     * path.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        final String photoPath = getPhotoPath(position);

        Uri localUri = null;
        File file = null;
        if (photoPath != "") {
            final Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                final String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));

                String filePrefix;

                // For wallpaper copies the name is "wallpaper" plus the asset's extension, so
                // repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    filePrefix = "wallpaper";
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        filePrefix = fileName;
                    } else {
                        filePrefix = "image";
                        extension = ".jpg";
                    }
                }

                File secondStorage;
                // Targets the shared Pictures directory so the media scanner and other apps can
                // see the copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    secondStorage = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Bird Wallpaper");
                } else {
                    secondStorage = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Bird Wallpaper");
                }

                if (!secondStorage.exists()) {
                    secondStorage.mkdirs();
                }
                String path = secondStorage.getAbsolutePath();

                if (path != null) {
                    // Picks a name in the folder that is not taken yet.
                    path = uniqueFilePath(path, filePrefix, extension);
                }

                if (path != null) {
                    localUri = Uri.parse(path);
                    if (localUri != null) {
                        file = new File(localUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the APK. Otherwise it
                        // throws; a failed copy is deleted and reported, and localUri is still
                        // returned for a file that does not exist, which makes findOrInsertMediaUri
                        // return null.
                        final AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                        copyStream(fd, file);

                        // Sending broadcast to media scanner so new file will be included
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                    } catch (final IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        return localUri;
    }

    private static String uniqueFilePath(String baseName, String prefix, String extension) {
        // If we have to, keep adding a counter until we find a free unique name.
        int i = 0;
        String filename = prefix + extension; // Don't add the i when it is zero.
        File file = new File(baseName, filename);

        while (file.exists()) {
            i++;
            filename = prefix + i + extension;
            file = new File(baseName, filename);
        }

        return "file://" + baseName + File.separator + filename;
    }

    /**
     * Copies the asset through an 8 KB buffer and closes both streams in finally. IOExceptions are
     * printed and rethrown, so the caller can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor asset, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int len = 0;
            while (( len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState under the same "CaptionState" key.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate has already restored captionState, and applies the same default
            // of true.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Wallpaper changes made when no direct set is pending, such as through the chooser or
            // another app, produce no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
