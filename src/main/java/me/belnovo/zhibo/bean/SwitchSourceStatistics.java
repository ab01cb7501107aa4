package me.belnovo.zhibo.bean;

/**
 * One source-switch report posted to /m/statlog: result 2 parse failed, 3 parsed.
 */
public class SwitchSourceStatistics {
    public int cid;
    public int index;
    public int result;
    public int quality;
    public String url;
    public String address;
    public int vendorid;
    public int logid;
}
