/*
 * Stand-in for the image-compression library top.zibin.luban (Luban), which is not served on
 * Maven Central. Only what the app calls: get(Context).load(File).putGear(int).asObservable().
 * It really compresses: decodes the image sampled down so its longer side fits the third gear's limit
 * (the only gear the app asks for),
 * writes it as JPEG into the context's cache dir and emits that file.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.functions.Func0;

public class Luban {

    private static final AtomicLong COUNTER = new AtomicLong();

    private final File cacheDir;
    private File source;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), "compressed_images"));
    }

    public Luban load(File file) {
        this.source = file;
        return this;
    }

    /** The app asks for gear 3 only, which is what asObservable does. */
    public Luban putGear(int gear) {
        // The gear argument is ignored here, so every call compresses the same way, unlike the
        // Luban library, where the gear chosen selects between its compression modes.
        return this;
    }

    /** Compresses when subscribed; emits the JPEG file, or errors for a missing or undecodable image. */
    public Observable<File> asObservable() {
        final File file = source;
        // the third gear: longer side at most 1280, JPEG quality 60
        final int maxSide = 1280;
        final int quality = 60;
        return Observable.defer(new Func0<Observable<File>>() {
            @Override
            public Observable<File> call() {
                try {
                    return Observable.just(compress(file, maxSide, quality));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    private File compress(File file, int maxSide, int quality) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException("no image file: " + file);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + file);
        }
        // Decode at the largest power-of-two reduction that keeps the longer side at least
        // maxSide, then scale the rest of the way down.
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + file);
        }
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLonger > maxSide) {
            float scale = (float) maxSide / decodedLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File out = new File(cacheDir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
        boolean written = false;
        OutputStream stream = new FileOutputStream(out);
        try {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } finally {
            stream.close();
            bitmap.recycle();
            if (!written) {
                out.delete();
            }
        }
        if (!written) {
            throw new IOException("JPEG encoding failed for " + file);
        }
        return out;
    }
}
