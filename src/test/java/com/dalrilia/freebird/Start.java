/*
 * Host.device supplies the application and Host.launcher the activity class, which Robolectric
 * creates and takes through setup; the decor view of that activity's window is then passed to
 * Host.texts and drawn into a bitmap.
 */
package com.dalrilia.freebird;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would: mvn -q test -Dtest=Start. Prints the texts on the first screen and
 * saves a screenshot of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = Host.device();
        Activity activity = Robolectric.buildActivity(Host.launcher(app)).setup().get();
        Host.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text);
        }
        // At xhdpi, two pixels per dp, a decor view that fills the 360x640dp screen gives a 720 by
        // 1280 bitmap; NATIVE graphics mode is what makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path needs the target folder to exist already, as it does under Maven, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
