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
    assertEquals(3, f.a(1, 3, 9));
    assertEquals(9, f.a(12, 3, 9));
    assertEquals(5, f.a(5, 3, 9));
    assertThrows(IllegalArgumentException.class, () -> f.a(5, 9, 3));
  }

  @Test
  public void iteratesFiveDownToOne() {
    List<Integer> values = new ArrayList<>();
    for (int v : f.a(5, 1)) {
      values.add(v);
    }
    assertEquals(Arrays.asList(5, 4, 3, 2, 1), values);
  }
}
