/*
 * Stores the Context passed to its CreditListener method in a private field.
 */
package com.evdenex.util.credit;

import android.content.Context;

public class CreditListener {

    private Context context;
    public void CreditListener(Context context){
        this.context=context;
    }
}
