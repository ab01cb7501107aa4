package me.belnovo.zhibo.utils;

/**
 * The activities' name for {@link ToastUtils}.
 */
public class ToastUtils2 extends ToastUtils {
}
