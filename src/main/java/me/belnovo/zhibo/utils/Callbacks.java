/*
 * Holds one generic function shape, Transformer, which maps a T to an R.
 */
package me.belnovo.zhibo.utils;

/**
 * Callback shapes shared by the utils.
 */
public class Callbacks {

    public interface Transformer<T, R> {
        R transform(T t);
    }
}
