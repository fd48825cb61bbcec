// Stand-in for the Baidu location SDK (not served by any registry; the location service is not
// rebuilt): the listener that receives the fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
