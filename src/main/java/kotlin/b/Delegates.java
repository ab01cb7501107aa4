/*
 * Gives Java callers one shared instance whose notNull forwards to the Kotlin standard library's
 * notNull delegate.
 */
package kotlin.b;

import kotlin.properties.ReadWriteProperty;

/**
 * Eager singleton: the static block creates the one instance and the constructor stores it in the
 * static field.
 */
public final class Delegates {
  public static Delegates INSTANCE;

  static {
    new Delegates();
  }

  /**
   * Private, so the static initializer is the only caller.
   */
  private Delegates() {
    INSTANCE = this;
  }

  /**
   * Reading the returned delegate before any value is written throws IllegalStateException.
   */
  public final <T> ReadWriteProperty<Object, T> notNull() {
    return kotlin.properties.Delegates.INSTANCE.notNull();
  }
}
