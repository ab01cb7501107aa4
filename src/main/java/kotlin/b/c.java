package kotlin.b;

/**
 * Read-write property delegate type: R is the owner, T the value.
 */
public interface c<R, T> {
}
