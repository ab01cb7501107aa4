package kotlin.b;

/**
 * Eager singleton: the static block creates the one instance and the constructor stores it in the
 * static field.
 */
public final class a {
  public static a a;

  static {
    new a();
  }

  /**
   * Private, so the static initializer is the only caller.
   */
  private a() {
    a = this;
  }

  public final <T> c<Object, T> a() {
    return (c<Object, T>) new b<Object>();
  }
}
