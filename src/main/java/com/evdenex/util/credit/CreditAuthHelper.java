/*
 * Holds only a log tag constant and has no methods.
 */
package com.evdenex.util.credit;

public class CreditAuthHelper {

    private static final String TAG = "ZHIMA_CreditAuthHelper";

}
