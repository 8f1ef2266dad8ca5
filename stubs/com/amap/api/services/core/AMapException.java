// Stand-in for the AMap search SDK (com.amap.api.services.core.AMapException), which no public
// registry serves.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
