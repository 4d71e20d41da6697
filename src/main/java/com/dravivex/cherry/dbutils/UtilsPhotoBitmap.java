/*
 * Makes an upright JPEG copy of a photo on disk and leaves the source file as it is.
 * amendRotatePhoto decodes the whole file, asks readPictureDegree for the EXIF rotation, turns the
 * bitmap when needed, and writes the copy as "amend_" plus the source's name. The copy is written
 * even when no turn is needed.
 */
package com.dravivex.cherry.dbutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a camera or album picture upright.
 */
public class UtilsPhotoBitmap {

    /**
     * Writes an upright copy of the picture (turned by its EXIF orientation) into the app's cache
     * and returns the copy's path; null when the path is null or holds no picture.
     */
    public static String amendRotatePhoto(String originalPath, Context context) {
        if (originalPath == null) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
        if (bitmap == null) return null;
        int degree = readPictureDegree(originalPath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // A turn of 90 or 270 swaps the sides, so a 4000x3000 picture becomes 3000x4000; true
            // asks for filtered sampling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Without a context the copy goes next to the source, so /x/a.jpg gives /x/amend_a.jpg.
        // The same source name overwrites an earlier copy.
        File dir = context != null ? context.getCacheDir() : new File(originalPath).getParentFile();
        File out = new File(dir, "amend_" + new File(originalPath).getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The copy is always JPEG at quality 100, even when the source name ends in .png.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write returns null, as an unreadable picture does.
            return null;
        }
        return out.getAbsolutePath();
    }

    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; mirrored orientations and a missing tag
            // give 0, so such pictures are copied unturned.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF counts as no rotation, so the picture is still copied.
            return 0;
        }
    }
}
