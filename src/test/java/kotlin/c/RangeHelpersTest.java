/*
 * Checks two range helpers by value. coerceIn clamps 1 up to 3 and 12 down to 9 within 3..9, keeps
 * 5 unchanged, and throws when min exceeds max. A step -1 iterator from 5 to 1 and downTo(5, 1)
 * both yield 5, 4, 3, 2, 1.
 */
package kotlin.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RangeHelpersTest {

  @Test
  public void clampsIntoRangeAndRejectsInvertedRange() {
    assertEquals(3, RangesKt.coerceIn(1, 3, 9));
    assertEquals(9, RangesKt.coerceIn(12, 3, 9));
    assertEquals(5, RangesKt.coerceIn(5, 3, 9));
    assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceIn(5, 9, 3));
  }

  @Test
  public void iteratesFiveDownToOne() {
    List<Integer> values = new ArrayList<>();
    IntProgressionIterator iterator = new IntProgressionIterator(5, 1, -1);
    while (iterator.hasNext()) {
      values.add(iterator.next());
    }
    assertEquals(Arrays.asList(5, 4, 3, 2, 1), values);
    List<Integer> downTo = new ArrayList<>();
    for (int v : RangesKt.downTo(5, 1)) {
      downTo.add(v);
    }
    assertEquals(values, downTo);
  }
}
