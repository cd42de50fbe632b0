/*
 * Stand-in for android-gif-drawable's GifDrawable, whose decoder is native code built for Android.
 * It shows the file through Android's own image decoding (the first frame), and throws
 * IOException when the file can't be opened or decoded.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super(null, decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        if (!file.canRead()) {
            throw new FileNotFoundException(file.getPath());
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + file.getPath());
        }
        return bitmap;
    }
}
