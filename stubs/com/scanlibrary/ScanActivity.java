// Stands in for a document scanner's scan screen (an outside library, not served here): started with the preference
// OPEN_INTENT_PREFERENCE (0 camera, 1 album), it gets a picture from the camera or the gallery and keeps its own copy
// (a file in the cache that its ScanProvider serves). It answers RESULT_OK with that copy's Uri under the extra "" and
// the corners it kept, the whole picture, under "point" ("left,top,right,bottom"); the caller deletes the copy through
// that Uri. A cancelled or unreadable picture answers RESULT_CANCELED. It shows no screen of its own.
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScanActivity extends Activity {
    public static final String OPEN_INTENT_PREFERENCE = "selectContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        copy().delete();
        startActivityForResult(album() ? new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                : new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, copyUri())
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote into the copy itself; a gallery picture is copied.
        if (resultCode == RESULT_OK && album() && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(copy())) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException | RuntimeException e) {
                copy().delete();
            }
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy().getPath(), size);
        if (resultCode == RESULT_OK && size.outWidth > 0) {
            setResult(RESULT_OK, new Intent().putExtra("", copyUri())
                    .putExtra("point", "0,0," + size.outWidth + "," + size.outHeight));
        } else {
            copy().delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean album() {
        return getIntent().getIntExtra(OPEN_INTENT_PREFERENCE, 0) == 1;
    }

    private File copy() {
        return ScanProvider.copy(this);
    }

    private Uri copyUri() {
        return ScanProvider.uri(this);
    }
}
