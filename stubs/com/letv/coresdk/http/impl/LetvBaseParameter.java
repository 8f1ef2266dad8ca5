// Stand-in for the LeTV core SDK's request parameter map com.letv.coresdk.http.impl.LetvBaseParameter.
package com.letv.coresdk.http.impl;

import java.util.HashMap;

public class LetvBaseParameter extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    protected LetvBaseParameter combineParams() {
        return this;
    }
}
