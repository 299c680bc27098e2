/*
 * Draws the launched activity's decor view onto a canvas backed by a bitmap and compresses the
 * bitmap to a file; native graphics mode makes the drawing produce real pixels.
 */
package com.security.browser.xinj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would (see README): the API stand-in, the launcher entry, the
 * splash, then a PNG of the screen that opens, written to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity main = launch();
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size after launch; that size must be nonzero, or
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory is missing, which fails the test.
        try (FileOutputStream out = new FileOutputStream(new File("target/main-screen.png"))) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
