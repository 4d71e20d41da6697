// Stands in for KProgressHUD (not served here): a small dialog with a spinning progress bar on a
// dimmed window, shown by show() and closed by dismiss().
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class KProgressHUD {
    public enum Style { SPIN_INDETERMINATE }

    private final Context context;
    private Dialog dialog;
    private boolean cancellable = true;
    private float dimAmount = 0f;

    private KProgressHUD(Context context) { this.context = context; }

    public static KProgressHUD create(Context context) { return new KProgressHUD(context); }

    public KProgressHUD setStyle(Style style) { return this; }

    public KProgressHUD setCancellable(boolean cancellable) { this.cancellable = cancellable; return this; }

    /** The spinner turns at the platform's speed; the factor is accepted for the callers. */
    public KProgressHUD setAnimationSpeed(int scale) { return this; }

    public KProgressHUD setDimAmount(float dimAmount) { this.dimAmount = dimAmount; return this; }

    public KProgressHUD show() {
        if (isShowing()) return this;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancellable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        dialog.show();
        return this;
    }

    public boolean isShowing() { return dialog != null && dialog.isShowing(); }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
