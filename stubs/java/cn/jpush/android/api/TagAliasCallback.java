/*
 * Stand-in for the push service's callback type (cn.jpush.android.api.TagAliasCallback): the answer to
 * JPushInterface.setAliasAndTags. Code 0 means the alias and tags were set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
