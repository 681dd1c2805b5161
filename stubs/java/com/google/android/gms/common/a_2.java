// Stand-in for part of the Google Play services library: thrown when Play services are not available.
package com.google.android.gms.common;

/**
 * Holds no error code, unlike the library's exception.
 */
public final class a_2 extends Exception {
}
