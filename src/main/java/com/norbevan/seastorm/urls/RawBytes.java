/*
 * Exposes one shared public byte array whose elements any caller can overwrite.
 */
package com.norbevan.seastorm.urls;

public class RawBytes
{
    public static final byte[] bytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
}
