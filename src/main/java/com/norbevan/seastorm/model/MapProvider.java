/*
 * Two map provider choices, ordered as declared for ordinal() and values().
 */
package com.norbevan.seastorm.model;

public enum MapProvider
{
    Google,
    Amazon;
}
