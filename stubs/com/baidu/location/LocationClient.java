// Stands in for the Baidu location SDK's client (a location device, not here): start() hands the
// fix set through the static hook setLocation(...) to every registered listener, once, on the main
// thread after start() has returned (as the SDK answers later), unless the client was stopped by
// then; without a fix set, start() delivers nothing. A test or run sets the fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation nextLocation;

    /** The hook: the fix the next start() of any client delivers (null: none). */
    public static void setLocation(BDLocation location) { nextLocation = location; }

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {}

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public LocationClientOption getLocOption() { return option; }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public boolean isStarted() { return started; }

    public void start() {
        started = true;
        BDLocation fix = nextLocation;
        if (fix == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        });
    }

    public void stop() { started = false; }
}
