// Stand-in for com.baidu.mapapi.map.Overlay of the Baidu map SDK (no public registry serves it):
// something drawn on a map, with the extra information it was given.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
