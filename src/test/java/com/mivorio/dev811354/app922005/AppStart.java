/*
 * A screenshot runner written as a Robolectric test with native graphics. It takes the launch
 * intent from the package manager, shows that activity, draws its decor view into a PNG under
 * target/screenshots and prints the visible texts. With the tap property set, it clicks that index
 * cell, takes the intent the click started from the shadow, and shows and saves the screen that
 * intent names.
 */
package com.mivorio.dev811354.app922005;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: the manifest's MAIN/LAUNCHER activity, laid out, and saved as a
 * PNG. With -Dtap=N it then taps photo N of the index and saves the viewer that opens.
 * Run with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the intent's component, so the runner follows whatever the manifest
        // names.
        Activity activity = show(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        save(activity, "index");

        String tap = System.getProperty("tap");
        if (tap != null && !tap.isEmpty()) {
            ((Gallery192778) activity).recyclerView.findViewHolderForAdapterPosition(Integer.parseInt(tap)).itemView.performClick();
            // Robolectric records started activities instead of launching them, so the next screen
            // is built by hand from the recorded intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            save(show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next), "viewer");
        }
    }

    private static Activity show(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        // setup drives the activity from create through resume; visible attaches the window so
        // views are measured and have a size to draw at.
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Lets background image loads finish and post their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screenshot: " + file);
        System.out.println("Texts on screen:" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view with no visible area is skipped together with its whole subtree.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
