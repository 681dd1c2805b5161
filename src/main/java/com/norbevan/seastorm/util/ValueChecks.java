package com.norbevan.seastorm.util;

public class ValueChecks {

  public static boolean isPositive(long number) {
    return number > 0;
  }

  public static boolean isNotBlank(String value) {
    // A string of only whitespace counts as blank.
    return value != null && value.trim().length() > 0;
  }

  public static boolean isNotEmpty(Object object) {
    // Checks the toString result, so an object printing as empty counts as empty.
    return object != null && object.toString().length() > 0;
  }

}
