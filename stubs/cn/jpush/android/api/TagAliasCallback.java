// Stand-in for the JPush Android client (cn.jpush.android.api, not served): the answer to setting
// the push alias (code 0 is success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
