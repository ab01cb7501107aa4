/*
 * Sends its request as a POST, logs the body through NetLog, and stores response text in
 * preferences under the MD5 of the full URL with its query, so the same address and params share
 * one cache entry. loadCache reads that entry back through parseResponse and returns null when
 * nothing is stored or the text cannot be parsed.
 */
package me.belnovo.zhibo.model.net.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.model.NetLog;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.encrypt.EncryptUtil;
import me.belnovo.zhibo.utils.http.HttpResult;
import me.belnovo.zhibo.utils.http.HttpUtil;
import me.belnovo.zhibo.utils.http.RequestParams;
import me.belnovo.zhibo.utils.c.PrefsFacade;

public class CachedRequest<T> extends BaseRequest<T> {

    // request method 1 is POST
    public CachedRequest(String address, RequestParams params) {
        super(address, params, 1);
    }

    public CachedRequest(String address, RequestParams params, TypeToken<T> token) {
        super(address, params, token, 1);
    }

    public CachedRequest(String address, RequestParams params, Class<T> clazz) {
        super(address, params, clazz, 1);
    }

    @Override
    public HttpResult execute() {
        // Address and params are sent separately; the full URL is only used to build the cache
        // key.
        HttpResult result = HttpUtil.postRequest(this.getRequestUrl().getAddress(), this.getRequestUrl().getHttpConfig());

        NetLog.writeIfAllowed(this.url.address, result.body);
        return result;
    }

    @Override
    public void saveCache(String result, ApiResult<T> apiResult) {
        String oldKey = getRequestUrl().getFullUrl();
        Logger2.log("oldkey:" + oldKey);
        // Hashing gives a fixed-length key however long the URL with its query is.
        String key = EncryptUtil.md5(oldKey);

        Logger2.log("put cache:" + key + "<==>" + result);
        PrefsFacade.putString(key, result);

        // This read-back only feeds the log line below.
        String strGet = PrefsFacade.getString(key);
        Logger2.log("strGet:" + strGet);
    }

    @Override
    public ApiResult<T> loadCache() {
        String read = getRequestUrl().getFullUrl();
        Logger2.log("get cache:" + read);
        String key = EncryptUtil.md5(read);
        // Null means nothing was stored for this URL.
        String strGet = PrefsFacade.getString(key);
        Logger2.log("get cache:" + key + "<==>" + strGet);
        ApiResult<T> cached = null;
        if (strGet != null) {
            try {
                // parseResponse also fires onCacheLoaded when the cached result has data.
                cached = parseResponse(strGet);
            } catch (Exception e) {
                // Unparseable cached text leaves cached null, so the caller sees it as a miss.
                e.printStackTrace();
            }
        }
        return cached;

    }



}
