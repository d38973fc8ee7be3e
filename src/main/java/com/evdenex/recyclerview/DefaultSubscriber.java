/*
 * Holds an optional Android Context for a generic subscriber; the no-argument constructor leaves
 * it null.
 */
package com.evdenex.recyclerview;

import android.content.Context;

public class DefaultSubscriber<T> {
    Context context;

    public DefaultSubscriber(){}
    public DefaultSubscriber(Context context){
        this.context=context;
    }
}
