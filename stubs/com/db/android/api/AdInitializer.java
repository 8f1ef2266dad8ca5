// Stand-in for the Dangbei ad API's com.db.android.api.AdInitializer (not in the tree's partial copy);
// the stand-in ad SDK needs no set-up.
package com.db.android.api;

final class AdInitializer {
    static void initialize() {
    }
}
