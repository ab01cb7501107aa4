package kotlin.c;

import java.util.Iterator;

/**
 * Progression from first to last by step; a_4 makes one from its three values.
 */
public class a implements Iterable<Integer> {
  public static final Companion a_4 = new Companion();

  public final int first;
  public final int last;
  public final int step;

  a(int first, int last, int step) {
    this.first = first;
    this.last = last;
    this.step = step;
  }

  @Override
  public Iterator<Integer> iterator() {
    return new b(first, last, step);
  }

  public static final class Companion {
    public a a(int first, int last, int step) {
      return new a(first, last, step);
    }
  }
}
