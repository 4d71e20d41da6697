// Stands in for the zxing scanner library's (com.mylhyl, not served) camera scanner view. There is no camera
// here: a run or test hands the code the camera would see to showCode(), and the resumed view reports it.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public class ScannerView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ScannerView resumed;
    private static String pending;
    private OnScannerCompletionListener listener;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Hook: the code the camera sees next. A running scanner reports it at once, else the next one resumed. */
    public static void showCode(String text) {
        pending = text;
        if (resumed != null) {
            MAIN.post(resumed::deliver);
        }
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        resumed = this;
        if (pending != null) {
            MAIN.post(this::deliver);
        }
    }

    public void onPause() {
        if (resumed == this) {
            resumed = null;
        }
    }

    private void deliver() {
        String text = pending;
        if (resumed != this || text == null || listener == null) {
            return;
        }
        pending = null;
        Result result = new Result(text, null, null, BarcodeFormat.QR_CODE);
        listener.onScannerCompletion(result, ResultParser.parseResult(result), null);
    }
}
