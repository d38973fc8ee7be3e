package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK (not served by any registry): video type (callers pass null). */
public class UMVideo {
}
