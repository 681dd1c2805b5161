/*
 * Converts wind speeds, pressure and tenths to display units by scaling, casting to float, then
 * rounding half-up with BigDecimal to a fixed number of decimals.
 */
package com.norbevan.seastorm.util;

import java.math.BigDecimal;

/**
 * Converts measurements from one unit to another
 **/
public class UnitConverter {

  public static float knotsToMph(int knots) {
    // E.g. 100 knots gives 115.077945, rounded to 115.1.
    return new BigDecimal((float)(knots * 1.15077945)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  public static float knotsToKmh(int knots) {
    return new BigDecimal((float)(knots * 1.852)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  public static float knotsToMps(int knots) {
    return new BigDecimal((float)(knots * 0.514444444)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  public static float mbToInHg(int mb) {
    // E.g. 1013 mb gives about 29.9173, rounded to 29.92.
    return new BigDecimal((float)(mb * 0.0295333727)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  public static float roundToTwoDecimals(int input) {
    return new BigDecimal((float)(input)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
  }

  public static float tenthsToDecimal(int tenths) {
    return new BigDecimal((float)(tenths * 0.1)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    
  }

}
