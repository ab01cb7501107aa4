/*
 * Narrows CachedRequest to its two typed constructors, so every instance parses responses with
 * either a TypeToken or a Class and the untyped form is not offered.
 */
package me.belnovo.zhibo.model.net.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.utils.http.RequestParams;

public class TypedCacheRequest<T> extends CachedRequest<T> {


    public TypedCacheRequest(String address, RequestParams params, TypeToken<T> token) {
        super(address, params, token);
    }

    public TypedCacheRequest(String address, RequestParams params, Class<T> clazz) {
        super(address, params, clazz);
    }
}
