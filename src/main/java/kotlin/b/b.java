package kotlin.b;

/**
 * Property delegate handed out by {@link a#a()}; it holds no value of its own yet.
 */
class b<T> implements c<Object, T> {
}
