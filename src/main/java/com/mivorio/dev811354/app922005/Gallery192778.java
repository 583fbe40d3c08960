/*
 * Shows a grid of photo thumbnails taken from the app's assets, opens a full view on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes square
 * thumbnails from the display and wires a RecyclerView to GalleryAdapter, whose PhotoViewHolder
 * sends taps to openContent and builds the context menu. onContextItemSelected sends wallpaper
 * requests through a storage-permission check into setWallpaper, and share requests into a chooser
 * that uses a provider content URI. setWallpaper either copies the asset into the public Pictures
 * folder, registers it with MediaStore and launches a "set as" chooser, or streams the asset to
 * WallpaperManager. The wallpaperPending flag and the registered receiver together turn the
 * wallpaper-changed broadcast into a success toast.
 */
package com.mivorio.dev811354.app922005;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery192778 extends MivorioActivity implements IndexClickListener {

    /**
     * Evaluated once when the class loads and static, so the nested PhotoViewHolder also reads it
     * to decide whether to show the wallpaper menu entry and attach a context menu at all.
     */
    private static boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperRestricted();
    /**
     * Gates the share menu entry and the share branch; nothing shown here changes it from true.
     */
    private static boolean shareEnabled = true;
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();
    /**
     * -1 means not yet set; onCreate fills it in only in that case, so a value assigned earlier is
     * kept.
     */
    int startIndex = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before the activity writes a wallpaper stream, and cleared on an
     * IOException or by the receiver after its toast, so only wallpaper changes started here
     * produce a success message.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must stay paired or
     * unregistering will throw.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail, and also the column width; computed in
     * onCreate.
     */
    private int thumbWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;

    @Override
    protected final boolean isAdsEnabled() {
        return adConfig.isEnabled(this, "none");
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
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper action can start, so the broadcast for a change made
        // here is always seen while the activity lives.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (startIndex == -1) {
            startIndex = StartIndex.get(this);
        }

        initializeActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the smaller screen side; for 1080x1920 that is min(360, 640)
            // = 360.
            thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Integer division gives the column count, and the comparison with the real quotient
            // rounds it up when there is a remainder: for a width of 1000, the thumb is 333,
            // 1000/333 = 3 but 3.003 > 3, so there are 4 columns.
            columnCount = display.getWidth() / thumbWidth;
            if (columnCount < (double) display.getWidth() / thumbWidth) {
                columnCount++;
            }
            // Widens or narrows the thumbnails so the columns fill the width exactly: 1000/4 =
            // 250; in landscape 1920x1080 the thumb is 360, there are 6 columns, and each is 320.
            thumbWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final thumbnail size for its square views, and this activity as
            // the listener that opens content.
            adapter = new GalleryAdapter(this, thumbWidth, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode; list mode has no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The banner goes into the layout's content slot; refreshAds repeats the same call after
        // the base refresh.
        AdManager.showBanner(this, contentAdLayout, AdConfig.BannerPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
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

    @Override
    public final void refreshAds() {
        super.refreshAds();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.showBanner(this, contentAdLayout, AdConfig.BannerPlacement.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent sharingIntent = null;
        final int index = item.getItemId();
        // The item id carries the adapter position, which is RecyclerView.NO_POSITION for a holder
        // that was not bound when the menu opened.
        if (index != RecyclerView.NO_POSITION) {
            // Group ids match those given in onCreateContextMenu: 1 is wallpaper and 3 is share;
            // group 2 is consumed with no action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both values are stored in fields because the dialog callback and
                        // onRequestPermissionsResult run later and need the request code and the
                        // chosen photo.
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        // Without write permission, the user either sees a rationale dialog first
                        // or the permission is requested directly; with the permission already
                        // granted, the wallpaper is set at once.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRequestInfo = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        // Only the positive button goes on to request the
                                        // permission.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery192778.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                // Both buttons share one listener; the negative button only
                                // dismisses the dialog.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRequestInfo).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setWallpaper(pendingPosition);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getPhotoPath(index);
                        // A blank entry in the photo list yields no chooser, so nothing is
                        // started.
                        if (assetPath != "") {
                            String uriStr = "content://com.mivorio.dev811354.app922005.provider.FileAssetProvider/" + assetPath;
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriStr));
                            sharingIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        if (sharingIntent != null) {
                            startActivity(sharingIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Reported as handled for groups 1, 2 and 3, even when the feature flag skipped the
            // action.
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is checked because exactly one permission was requested;
                // if it is denied, nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a position to its asset path under "Gallery192778/gallery_0/" using the photo_files
     * array, returning "" for a blank entry; a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int i) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery192778_photo_files);
        if (!"".equals(photoFiles[i])) {
            return "Gallery192778/gallery_0/" + photoFiles[i];
        }
        return "";
    }

    /**
     * Starts the content activity, looked up by class name, with the tapped position as the
     * "index_position" extra; CLEAR_TOP reuses an existing instance in the task, and if the class
     * cannot be found nothing happens.
     */
    @Override
    public final void openContent(int position) {
        // open the full view intent.
        Class<?> c;
        try {
            c = Class.forName("com.mivorio.dev811354.app922005.Gallery192778_Content");
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * The photo chosen for the wallpaper while a permission request is still open.
     */
    private int pendingPosition;
    int permissionRequestCode;

    private void setWallpaper(int i) {
        if (wallpaperEnabled) {
            // The "set as" chooser path is used on GINGERBREAD and later, or when the helper
            // prefers it; only older builds without that preference stream the asset directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsIntent()) {
                launchSetAsIntent(i);
            } else {
                String imageUri = getPhotoPath(i);
                if (imageUri != "") {
                    try {
                        // Raised before setStream so the broadcast that the change triggers finds
                        // the flag and shows the success toast.
                        wallpaperPending = true;

                        AssetManager assetManager = getResources().getAssets();
                        InputStream is = assetManager.open(imageUri);

                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        is.close();

                    } catch (IOException ioex) {
                        // The receiver will not fire for a failed write, so the flag is reset here
                        // and the failure is reported instead.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to shared storage and hands its MediaStore URI to any app that accepts
     * ATTACH_DATA; if no such app exists, it falls back to an alternative picker, or failing that
     * to a direct WallpaperManager write.
     */
    private void launchSetAsIntent(int i) {
        if (wallpaperEnabled) {
            String imageUri = getPhotoPath(i);
            if (imageUri != "") {
                Uri uri = copyAssetToPictures(i, true);

                //Make sure file is indexed in the media store before trying to set it as the wallpaper.
                Uri mediaUri = getMediaStoreUri(Gallery192778.this, new File(uri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let the receiving app open the MediaStore entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent itself, the one that is actually
                    // started.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfex) {
                        //Try fallback to legacy method.
                        if (WallpaperHelper.hasAlternativePicker()) {
                            // When an alternative picker exists, it replaces the direct write
                            // entirely.
                            WallpaperHelper.openAlternativePicker(this);
                            return;
                        }
                        try {
                            if (imageUri != "") {
                                try {
                                    // Same direct-write sequence as setWallpaper, so the same flag
                                    // rules apply.
                                    wallpaperPending = true;

                                    AssetManager assetManager = getResources().getAssets();
                                    InputStream is = assetManager.open(imageUri);

                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    wm.setStream(is);
                                    is.close();

                                } catch (IOException ioex) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every wallpaper change fires this, including changes made elsewhere; the flag limits
            // the toast to changes this activity started.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Gets the Uri of a corresponding MediaStore entry for a file. If there are more
     * than one such entries, the first one is returned. If none exist, but the file
     * exists, then it will be registered in MediaStore and the new Uri returned.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();

        // Matches rows whose DATA column equals the absolute path, projecting only _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{absolutePath}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is used; its id is appended to the images collection
                // URI.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                // A new row is inserted with only its DATA path set, and the insert result is
                // returned as is.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // The finally block closes the cursor on every return path, including after an insert.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri copyAssetToPictures(int i, boolean isWallpaper) {
        String imageUri = getPhotoPath(i);
        File destFile = null;
        if (imageUri != "") {
            Uri uri = Uri.parse(imageUri);

            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension runs from the last dot, so "bird_01.jpg" gives ".jpg"; for
                // wallpaper the name becomes "wallpaper" + ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String headName = "image";
                if (isWallpaper) {
                    headName = "wallpaper";
                    if (fileName == null || "".equals(fileName)) {
                        extension = ".jpg";
                    } else {
                        headName = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        extension = ".jpg";
                    } else {
                        headName = fileName;
                    }
                }

                File directory;

                // The target folder is inside the public Pictures directory; older builds assemble
                // the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bird Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Bird Wallpaper");
                }
                // Created on demand so that the existence checks in uniqueFileUri and the file
                // write have a parent directory.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String destFileUri = directory.getAbsolutePath();
                if (destFileUri != null) {
                    destFileUri = uniqueFileUri(destFileUri, headName, extension);
                }

                if (destFileUri != null) {
                    uri = Uri.parse(destFileUri);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (destFile != null) {
                    try {
                        AssetFileDescriptor assetFD = Gallery192778.this.getResources().getAssets().openFd(imageUri);
                        copyAssetToFile(assetFD, destFile);
                        //Make sure MediaStore knows this file exists.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing or partial copy is removed, so it is not offered as wallpaper.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return uri;
            }
        }
        return null;
    }

    /**
     * Build a unique file name (as a URI) for assets
     */
    private static String uniqueFileUri(String directory, String fileHead, String extension) {
        String candidate = fileHead + extension;
        File candidateFile = new File(directory, candidate);

        int i = 0;
        while (candidateFile.exists()) {
            i++;
            candidate = fileHead + Integer.toString(i) + extension;
            candidateFile = new File(directory, candidate);
        }
        return "file://" + directory + File.separator + candidate;
    }

    /**
     * Copy a file to a destination file. ie copy an asset to a file on the sdcard
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File appFile) throws IOException {
        // Streams the asset into the file through an 8 KB buffer; any IOException is logged and
        // rethrown so that the caller can delete the partial file and show its toast.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(appFile));

            // read returns -1 only at end of stream; each chunk writes just the bytes actually
            // read.
            for (int length; (length = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, length);
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw ioex;
        } finally {
            // The input is closed before the output, and closing the buffered output flushes its
            // remaining bytes to the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    @Override
    protected final boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    /**
     * The item count comes from the photo_index_files array, while paths for the menu actions come
     * from photo_files, so a position is assumed to mean the same photo in both arrays.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        int arrayResId = R.array.Gallery192778_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private IndexClickListener listener;

        public GalleryAdapter(Context context, int thumbSize, IndexClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(arrayResId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The view is tagged with the requested path before loading; a drawable returned
                // straight from the cache is shown at once and the tag is cleared, otherwise the
                // view is left to the callback.
                String thumbPath = "Gallery192778/gallery_0/" + photoFiles[position];
                ThumbnailTarget callback = new ThumbnailTarget(photoViewHolder.thumbnail, thumbPath);
                photoViewHolder.thumbnail.setTag(thumbPath);
                BitmapDrawable drawable = imageLoader.loadDrawable(thumbPath, callback);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, IndexClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one action is enabled;
                // otherwise a long press does nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is forced to a size-by-size square matching the computed
                    // column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position can be RecyclerView.NO_POSITION if the holder is not bound, and
                    // it is passed on unchanged.
                    final int index = getAdapterPosition();
                    clickListener.openContent(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each menu item's id, and the group ids 1 and 3
                // select the action; onContextItemSelected reads both back.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
