package kotlin.c;

class f extends e {
  /**
   * Clamps value into [minimumValue, maximumValue]. Equal bounds are allowed and return that
   * bound.
   */
  public static final int a(int value, int minimumValue, int maximumValue) {
    // An inverted range is rejected instead of picking one bound.
    if (minimumValue > maximumValue) {
      throw new IllegalArgumentException("Cannot coerce value to an empty range: "
        + "maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
    }
    if (value < minimumValue) {
      value = minimumValue;
    } else if (value > maximumValue) {
      value = maximumValue;
    }
    return value;
  }

  /**
   * Passes a step of -1.
   */
  public static final a a(int $this$downTo, int to) {
    return a.a_4.a($this$downTo, to, -1);
  }

  /**
   * Larger of the two.
   */
  public static final int b(int a, int b) {
    return a >= b ? a : b;
  }

  /**
   * Smaller of the two.
   */
  public static final int c(int a, int b) {
    return a <= b ? a : b;
  }
}
