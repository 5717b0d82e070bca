/*
 * Runs the app's launch path under Robolectric. It looks up the launch intent from the package
 * manager, starts the activity class that intent names with full setup, and waits until every
 * laid-out grid cell has a thumbnail. It then prints the action bar title and the adapter's item
 * count, draws the window's decor view into an ARGB_8888 bitmap and saves it as a PNG.
 */
package com.mivorio.dev224097.app289674;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its launcher would, with Robolectric as the host: the launcher activity from
 * the manifest, its title and photo count printed, and a picture of the screen written to
 * target/app-start.png. Run it with mvn test -Dtest=AppStart; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest rather than being named here, so the run follows
        // whichever activity is the launcher.
        final Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible, so the views are attached
        // and laid out before drawing.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        Screens.waitForPhotos(new Runnable() {
            @Override
            public void run() {
                // Only the children that are laid out are checked, not every adapter item.
                for (int i = 0; i < grid.getChildCount(); i++) {
                    assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
                }
            }
        });
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount());
        final View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size, and native graphics mode makes the
        // drawing produce real pixels.
        final Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        final File file = new File("target/app-start.png");
        final OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the file is released even when compress throws.
            out.close();
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
