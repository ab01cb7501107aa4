package kotlin.c;

import java.util.NoSuchElementException;

import kotlin.collections.r;

/**
 * Iterates first..last inclusive by step. last must be reachable from first in whole steps, or the
 * end test never matches.
 */
public final class b extends r {
  private final int a;
  private boolean b;
  private int c;
  private final int d;

  public b(int first, int last, int step) {
    boolean z;

    this.d = step;
    this.a = last;
    // Positive step needs first <= last, zero or negative needs first >= last, otherwise it starts
    // empty.
    if (this.d > 0) {
      z = first <= this.a;
    } else {
      z = first >= this.a;
    }
    this.b = z;
    // An empty run parks the cursor on last, so the first b() call throws.
    this.c = !this.b ? this.a : first;
  }

  @Override
  public boolean hasNext() {
    return this.b;
  }

  @Override
  public int b() {
    int value = this.c;
    // Reaching last emits it once and clears the flag. A second call there throws. Example: 5, 1,
    // -1 yields 5, 4, 3, 2, 1.
    if (this.c == this.a) {
      if (!this.b) {
        throw new NoSuchElementException();
      }
      this.b = false;
    } else {
      this.c = this.c + this.d;
    }
    return value;
  }
}
