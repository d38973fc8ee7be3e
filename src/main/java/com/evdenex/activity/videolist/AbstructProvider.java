/*
 * Declares one method through which implementers supply a list of Video objects.
 */
package com.evdenex.activity.videolist;

import java.util.List;

public interface AbstructProvider {
    public List<Video> getList();
}
