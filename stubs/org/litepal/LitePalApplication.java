// Replaces LitePal's LitePalApplication (not served here): an Application that keeps itself as the
// context that getContext() hands out. LitePal's database is not used by the app.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() { sContext = this; }

    public static Context getContext() { return sContext; }
}
