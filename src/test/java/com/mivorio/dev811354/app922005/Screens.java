/*
 * Test helpers that reach each screen the way a user does: launch resolves the package's launcher
 * intent, tap clicks a row of the index's RecyclerView and captures the intent it starts, and
 * openViewer feeds that intent into the viewer. waitUntil pumps the main looper while background
 * loads finish, and asset and wallpaperCopy give the expected bytes and target files. The two
 * wallpaper checks take a trigger, so the same flow is verified from the options menu and the
 * context menu of either screen. They set the shadow state they need themselves (rationale flag,
 * granted permissions, resolve info, SDK_INT), and the SDK level is restored in a finally block.
 */
package com.mivorio.dev811354.app922005;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the screens as a user reaches them, and the wallpaper checks both screens share. */
final class Screens {
    /**
     * Compared whole against the permissions the activity requests, so it must list exactly the
     * one permission asked for.
     */
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Screens() {
    }

    /** The manifest's MAIN/LAUNCHER activity, started and laid out. */
    static ActivityController<Gallery192778> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A manifest with no launcher entry gives a null intent and fails here with a
        // NullPointerException.
        assertEquals(Gallery192778.class.getName(), intent.getComponent().getClassName());
        ActivityController<Gallery192778> controller = Robolectric.buildActivity(Gallery192778.class, intent).setup().visible();
        return controller;
    }

    /** Taps the index's photo at that position and returns the intent it starts. */
    static Intent tap(Gallery192778 index, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so the position must
        // be on screen after layout.
        index.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity removes the intent it returns and gives null when the click
        // started nothing.
        return shadowOf(index).getNextStartedActivity();
    }

    /** From the launcher, a tap on the photo at that position opens the viewer. */
    static ActivityController<Gallery192778_Content> openViewer(int position) {
        Intent intent = tap(launch().get(), position);
        return Robolectric.buildActivity(Gallery192778_Content.class, intent).setup().visible();
    }

    /** Runs the main looper, with background work in between, until the condition holds or time is up. */
    static boolean waitUntil(BooleanSupplier condition, long millis) {
        // The do-while checks at least once even when millis is 0; with 5000 it tries at most
        // about 250 times, one per 20 ms sleep plus looper work.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The sleep gives background threads real time to finish and post their results to
                // the main looper before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery192778/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    static File wallpaperCopy(String name) {
        // The copy goes under the public Pictures directory in a Bird Wallpaper folder, where the
        // checks look for wallpaper.jpg and wallpaper1.jpg.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bird Wallpaper"), name);
    }

    /**
     * Set as wallpaper, started by the trigger on the photo that the screen shows as photo_03:
     * asked for permission first (after the rationale's OK, where one is shown), then copied, entered in the media store and offered to Set as.
     */
    static void checkWallpaperFlow(Activity activity, Runnable trigger) throws Exception {
        // With the rationale flag on, the trigger shows the explanation dialog instead of
        // requesting the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        trigger.run();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Declining the rationale requests nothing, so no permission request is recorded.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        trigger.run();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With no rationale due, the request is made at once, but nothing is copied until the
        // permission is granted.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], false);
        trigger.run();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());

        // Robolectric does not call back on its own, so the grant is set in the shadow and the
        // result delivered by hand with the same code 2.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_03.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        // The copy must also be entered in the external images table with its absolute path as
        // DATA.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream().anyMatch(insert ->
                insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        && wallpaperCopy("wallpaper.jpg").getAbsolutePath().equals(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser offers the media store URI of the new entry, not the file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // With the permission now held the trigger copies at once, and because wallpaper.jpg
        // exists it writes wallpaper1.jpg instead of reusing that name.
        trigger.run();
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    /**
     * With no app for ACTION_ATTACH_DATA: the system picker where the device has it, else the
     * stream is set directly and the WALLPAPER_CHANGED broadcast that follows shows one toast.
     */
    static void checkWallpaperFallbacks(Activity activity, Runnable trigger) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting first skips the permission flow so only the fallbacks are tested.
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, starting an intent nothing resolves throws, so with no app for
        // ACTION_ATTACH_DATA the activity must fall back.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Registers a system picker for ACTION_SET_WALLPAPER as the first fallback.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        trigger.run();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        int sdk = Build.VERSION.SDK_INT;
        // At JELLY_BEAN_MR2 the code takes the direct stream path even though the picker is still
        // registered; the finally restores the real level so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            trigger.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // No toast yet: the direct path waits for the wallpaper-changed broadcast.
        assertEquals(0, ShadowToast.shownToastCount());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two broadcasts after idling must still give exactly one toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
