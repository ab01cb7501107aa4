/*
 * Base for one API request: builds a RequestUrl from address, params and method code, and turns
 * response text into an ApiResult typed by either a Class or a TypeToken. Subclasses supply
 * execute to make the HTTP call and may override the caching hooks, which are no-ops here.
 */
package me.belnovo.zhibo.model.net.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.http.HttpResult;
import me.belnovo.zhibo.utils.http.RequestParams;

public abstract class BaseRequest<T> {

    protected RequestUrl url;
    private TypeToken<T> typeToken;
    private Class<T> responseClass;

    public BaseRequest(String address, RequestParams params, int method) {
        // The cast picks the Class overload, since a bare null would match both the Class and
        // TypeToken constructors.
        this(address, params, (Class<T>) null, method);
    }

    public BaseRequest(String address, RequestParams params, TypeToken<T> token, int method) {
        this(address, params, null, token, method);
    }

    public BaseRequest(String address, RequestParams params, Class<T> clazz, int method) {
        this(address, params, clazz, null, method);
    }

    /**
     * The public constructors pass at most one of clazz and token as non-null.
     */
    private BaseRequest(String address, RequestParams params, Class<T> clazz, TypeToken<T> token, int method) {
        this.url = new RequestUrl(address, params, method);
        this.responseClass = clazz;
        this.typeToken = token;
    }

    public ApiResult<T> parseResponse(String data) {
        ApiResult<T> parseWithClass = null;
        if (responseClass != null) {
            parseWithClass = ApiResult.parseWithClass(data, responseClass);
        }
        // If both were set, this parse would replace the class-based one.
        if (typeToken != null) {
            parseWithClass = ApiResult.parseWithType(data, typeToken);
        }
        // With neither type given, the untyped parser is used.
        if (parseWithClass == null) {
            parseWithClass = ApiResult.parse(data);
        }
        // Runs for any parse that yields data, whether the text came from the network or from the
        // cache.
        if (parseWithClass.data != null) {
            onCacheLoaded(parseWithClass.data);
        }
        return parseWithClass;
    }

    public void onCacheLoaded(T data) {

    }

    public void saveCache(String result, ApiResult<T> apiResult) {

    }

    public ApiResult<T> loadCache() {
        return null;
    }

    public RequestUrl getRequestUrl() {
        return url;
    }

    public abstract HttpResult execute();


}
