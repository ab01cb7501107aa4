/*
 * Int range helpers: clamping to both bounds or to one side, and building a descending
 * progression.
 */
package kotlin.c;

import kotlin.ranges.IntProgression;

class RangesKt {
  /**
   * Clamps value into [minimumValue, maximumValue]. Equal bounds are allowed and return that
   * bound.
   */
  public static final int coerceIn(int value, int minimumValue, int maximumValue) {
    // An inverted range is rejected instead of picking one bound.
    if (minimumValue > maximumValue) {
      throw new IllegalArgumentException("Cannot coerce value to an empty range: "
        + "maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
    }
    if (value < minimumValue) {
      // Example: coerceIn(12, 0, 10) returns 10, and coerceIn(-3, 0, 10) returns 0.
      value = minimumValue;
    } else if (value > maximumValue) {
      value = maximumValue;
    }
    return value;
  }

  /**
   * Passes a step of -1.
   */
  public static final IntProgression downTo(int from, int to) {
    // Counts down inclusively, so downTo(3, 1) gives 3, 2, 1. A from below to gives an empty
    // progression.
    return IntProgression.Companion.fromClosedRange(from, to, -1);
  }

  /**
   * Larger of the two.
   */
  public static final int coerceAtLeast(int a, int b) {
    // Returns a unless b is larger, so coerceAtLeast(3, 5) gives 5.
    return a >= b ? a : b;
  }

  /**
   * Smaller of the two.
   */
  public static final int coerceAtMost(int a, int b) {
    // coerceAtMost(7, 5) gives 5, and equal values return a.
    return a <= b ? a : b;
  }
}
