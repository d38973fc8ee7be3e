package cn.jpush.android.api;

/** Stand-in for the JPush SDK (not served by any registry): callback type of setTags (callers pass null). */
public interface TagAliasCallback {
}
