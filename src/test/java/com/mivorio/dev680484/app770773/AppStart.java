/*
 * Drives the app's launch path end to end without a device: a PackageManager lookup, the launcher
 * class loaded by reflection, Robolectric's setup() through resume, then a draw of the decor view
 * into a bitmap. NATIVE graphics mode is what lets that draw produce real pixels.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host here, as a launcher does: it finds the MAIN/LAUNCHER
 * activity through the PackageManager, starts it, prints its title and entries, and writes a
 * picture of its window to target/start.png. Run it with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class named by the launch intent is loaded by reflection and checked to be an
        // Activity, so a change of launcher needs no edit here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println(activity.getTitle());
        RecyclerView entries = (RecyclerView) activity.findViewById(R.id.recycler);
        // getChildCount() counts only the rows laid out in the window, not every adapter item.
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("  " + ((TextView) entries.getChildAt(i).findViewById(android.R.id.text1)).getText());
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, so setup() must have run for that size
        // to be non-zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: target/start.png");
    }
}
