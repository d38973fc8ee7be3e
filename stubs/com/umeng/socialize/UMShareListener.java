package com.umeng.socialize;

/** Stand-in for the Umeng share SDK (not served by any registry): share callback type (callers pass null). */
public interface UMShareListener {
}
