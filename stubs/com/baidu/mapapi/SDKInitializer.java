// Stand-in for the Baidu map SDK's initializer (the map SDK and its native code are not here):
// there is nothing to load, so initialize() does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {}
}
