// Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (no public registry
// serves it): receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
