/*
 * A one-field answer, where getDesc returns null when the text is absent.
 */
package me.belnovo.zhibo.bean;

/**
 * The answer of /m/programdetail.
 */
public class ProgramDescBean {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
