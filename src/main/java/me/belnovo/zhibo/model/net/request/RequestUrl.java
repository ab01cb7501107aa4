/*
 * Turns a request address into an absolute URL and keeps its params and method code, building the
 * full URL with query used for cache keys and logging.
 */
package me.belnovo.zhibo.model.net.request;

import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.utils.http.HttpUtil;
import me.belnovo.zhibo.utils.http.RequestParams;

/**
 * 封装Url变化及相关参数，记录原有的address和参数配置
 */

public class RequestUrl {

    int method;
    String address;
    private RequestParams httpConfig;

    public RequestUrl(String address, RequestParams httpConfig, int method) {
        // Relative addresses get the live base URL, with a slash added if missing: "user/info" and
        // "/user/info" both become the base plus "/user/info"; a null address fails here.
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = ApiConfig.getLiveUrl() + (address.startsWith("/") ? address : "/" + address);
        }
        this.address = address;
        this.httpConfig = httpConfig;
        this.method = method;
    }

    public String getAddress() {
        return address;
    }

    public RequestParams getHttpConfig() {
        return httpConfig;
    }

    public String getFullUrl() {
        // Without params the bare address is returned.
        return httpConfig == null ? address : HttpUtil.appendQuery(address, httpConfig.toQueryString(true));
    }

    @Override
    public String toString() {
        String reqType;
        // Code 1 is labelled POST and 2 GET; any other code is labelled unknown.
        switch (method) {
            case 1:
                reqType = "POST:" + getFullUrl();
                break;
            case 2:
                reqType = "GET:" + getFullUrl();
                break;
            default:
                reqType = "UNKNOW:" + getFullUrl();
                break;
        }
        return reqType;
    }
}
