package kotlin.collections;

import java.util.Iterator;

/**
 * Iterator over ints: next() hands out b(), the next int.
 */
public abstract class r implements Iterator<Integer> {

  @Override
  public final Integer next() {
    return b();
  }

  public abstract int b();
}
