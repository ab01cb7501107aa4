/*
 * Read-only result of a login request carrying user id, name and thumb, with getters and no
 * setters.
 */
package me.belnovo.zhibo.bean;

/**
 * The answer of /m/externallogin: the user the server made or found.
 */
public class LoginBean {
    private String userId;
    private String name;
    private String thumb;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
