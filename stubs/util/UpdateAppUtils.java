// Stands in for the UpdateAppUtils library (package util; not served): compares the server's version code with the
// app's and, when the server's is newer, offers the update in a dialog; "download by browser" opens the APK URL.
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UpdateAppUtils {
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    private final Activity activity;
    private int serverVersionCode;
    private String serverVersionName = "";
    private String apkPath = "";

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils serverVersionCode(int code) {
        serverVersionCode = code;
        return this;
    }

    public UpdateAppUtils serverVersionName(String name) {
        serverVersionName = name;
        return this;
    }

    public UpdateAppUtils apkPath(String path) {
        apkPath = path;
        return this;
    }

    /** The browser shows its own download notification, so there is nothing to set. */
    public UpdateAppUtils showNotification(boolean show) {
        return this;
    }

    /** Only the browser download (the one the app asks for) is stood in for. */
    public UpdateAppUtils downloadBy(int how) {
        return this;
    }

    /** Shows the update dialog when the server's version code is above the installed one; otherwise does nothing. */
    public void update() {
        int local;
        try {
            local = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (serverVersionCode <= local || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("New version " + serverVersionName)
                .setMessage("A new version of the app is available. Download it now?")
                .setNegativeButton("Later", null)
                .setPositiveButton("Update", (d, w) -> download())
                .show();
    }

    private void download() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(view);
    }
}
