// Stands in for the Baidu map SDK's overlay description (the SDK is not here): the base of the
// options the app adds to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
