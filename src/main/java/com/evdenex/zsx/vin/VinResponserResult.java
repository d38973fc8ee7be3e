/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.evdenex.zsx.vin;

public class VinResponserResult {
}
