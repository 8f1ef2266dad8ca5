// Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush SDK (no public registry serves it):
// the callback that receives the result of setting an alias or tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
