/*
 * Declares an empty class with no fields or methods.
 */
package com.evdenex.util;

public class TrafficBean {
}
