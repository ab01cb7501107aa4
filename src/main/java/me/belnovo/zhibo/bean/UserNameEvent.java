/*
 * Immutable event whose one code is fixed at construction; SettingActivity posts it with 1.
 */
package me.belnovo.zhibo.bean;

/**
 * The stored user changed; code 1 asks the me page to reload name and avatar.
 */
public class UserNameEvent {
    private final int code;

    public UserNameEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
