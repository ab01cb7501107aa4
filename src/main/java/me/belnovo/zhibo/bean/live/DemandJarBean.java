/*
 * Plain holder, with public mutable fields, for a downloadable jar: version, vendor id, md5,
 * download url and factory class name, all filled by the constructor.
 */
package me.belnovo.zhibo.bean.live;

public class DemandJarBean {
    public short version;
    public short vendorId;
    public String md5;
    public String url;
    public String factoryClass;

    public DemandJarBean(short version, short vendorId, String md5, String url, String factoryClass) {
        this.version = version;
        this.vendorId = vendorId;
        this.md5 = md5;
        this.url = url;
        this.factoryClass = factoryClass;
    }
}
