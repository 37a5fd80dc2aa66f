// Stand-in for the AMap location SDK (not served): the listener its callers implement.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
