/*
 * Five alert levels, declared in the fixed order that ordinal() and values() follow.
 */
package com.norbevan.seastorm.model;

public enum AlertLevel
{
    Blue,
    Yellow,
    Red,
    Green,
    Gray;
}
