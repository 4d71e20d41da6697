// Stands in for the Luban image compressor (not served here): launch() scales the picture down by
// a power of two until its long side is at most 1280 px and writes it as a JPEG (quality 60) into
// the target directory, then calls the listener. Files not larger than ignoreBy KB are passed on
// unchanged. The work runs on the caller's thread, so the listener is called before launch()
// returns.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {
    private File source;
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        if (context != null) targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static Luban with(Context context) { return new Luban(context); }

    public Luban load(File file) { source = file; return this; }

    public Luban ignoreBy(int sizeKb) { ignoreKb = sizeKb; return this; }

    public Luban setTargetDir(String dir) { targetDir = dir; return this; }

    public Luban setCompressListener(OnCompressListener l) { listener = l; return this; }

    public void launch() {
        if (listener != null) listener.onStart();
        try {
            File out = compress();
            if (listener != null) listener.onSuccess(out);
        } catch (Exception e) {
            if (listener != null) listener.onError(e);
        }
    }

    private File compress() throws IOException {
        if (source == null || !source.exists()) throw new IOException("no image to compress");
        if (source.length() <= ignoreKb * 1024L) return source;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longSide / opts.inSampleSize > 1280) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        if (bitmap == null) throw new IOException("not an image: " + source);
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        }
        return out;
    }
}
