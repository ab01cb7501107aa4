package kotlin.c;

/**
 * Base of the range helpers in {@link f}.
 */
class e {
}
