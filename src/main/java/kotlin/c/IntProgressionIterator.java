/*
 * Yields the ints of an arithmetic run one at a time as primitives. A cursor advances by step
 * after each value, and a flag drops once the last value has been handed out, so hasNext and
 * nextInt share those two fields.
 */
package kotlin.c;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * Iterates first..last inclusive by step. last must be reachable from first in whole steps, or the
 * end test never matches.
 */
public final class IntProgressionIterator extends IntIterator {
  /**
   * The value that ends the run. Iteration stops only when the cursor equals it exactly.
   */
  private final int finalElement;
  private boolean hasNext;
  private int next;
  private final int step;

  public IntProgressionIterator(int first, int last, int step) {
    this.step = step;
    this.finalElement = last;
    // Positive step needs first <= last, zero or negative needs first >= last, otherwise it starts
    // empty.
    if (this.step > 0) {
      this.hasNext = first <= this.finalElement;
    } else {
      this.hasNext = first >= this.finalElement;
    }
    // An empty run parks the cursor on last, so the first nextInt() call throws.
    this.next = !this.hasNext ? this.finalElement : first;
  }

  @Override
  public boolean hasNext() {
    return this.hasNext;
  }

  @Override
  public int nextInt() {
    // The current cursor is what this call returns. The advance below only prepares the next call.
    int value = this.next;
    // Reaching last emits it once and clears the flag. A second call there throws. Example: 5, 1,
    // -1 yields 5, 4, 3, 2, 1.
    if (this.next == this.finalElement) {
      if (!this.hasNext) {
        throw new NoSuchElementException();
      }
      this.hasNext = false;
    } else {
      // This is skipped once the cursor sits on last, so the cursor never steps past that value.
      this.next = this.next + this.step;
    }
    return value;
  }
}
