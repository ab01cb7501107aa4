/*
 * Same jar description as DemandJarBean (version, vendor id, md5, url, factory class) plus soPath,
 * all set through the one constructor.
 */
package me.belnovo.zhibo.bean.live;

public class LiveJarBean {
    public short version;
    public short vendorId;
    public String md5;
    public String url;
    public String factoryClass;
    public String soPath;

    public LiveJarBean(short version, short vendorId, String md5, String url, String factoryClass, String soPath) {
        this.version = version;
        this.vendorId = vendorId;
        this.md5 = md5;
        this.url = url;
        this.factoryClass = factoryClass;
        this.soPath = soPath;
    }
}
