package com.norbevan.seastorm.util;

import java.util.Collection;
import java.util.Map;

public class ValueChecks {

  public static boolean isPositive(long number) {
    return number > 0;
  }

  public static boolean isNotBlank(String value) {
    // A string of only whitespace counts as blank.
    return value != null && value.trim().length() > 0;
  }

  public static boolean isNotEmpty(Object object) {
    // A collection or map counts as empty when it holds nothing, any other object when its
    // toString result is empty.
    if (object instanceof Collection) return !((Collection<?>) object).isEmpty();
    if (object instanceof Map) return !((Map<?, ?>) object).isEmpty();
    return object != null && object.toString().length() > 0;
  }

}
