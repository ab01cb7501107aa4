/*
 * Holds the outcome of one API call and parses server responses into it. Each static parser reads
 * a JSON array by position: element 0 is the code, element 1 the message and element 2 the payload
 * string. Missing elements keep the defaults, which are code 0, a null message and the original
 * input as payload. Only code 1 counts as success, and the typed parsers decode the payload with
 * Gson only in that case. The call and status fields are filled in later by the request layer, and
 * every setter returns this so results are built by chaining.
 */
package me.belnovo.zhibo.model.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.model.net.request.RequestUrl;
import me.belnovo.zhibo.utils.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class ApiResult<T> {
    RequestUrl call;
    private int code;
    public T data;
    private String message;
    public String rawJson;
    /**
     * Records where a result came from (network, cache, preload) or why it failed; the parsers
     * leave it null.
     */
    RetStatus status;

    public ApiResult() {
    }

    ApiResult(RetStatus status) {
        this.status = status;
    }

    // The response is a JSON array: [code, message, payload].
    public static <T1> ApiResult<T1> parseWithType(String object, TypeToken<T1> token) {
        String message = null;
        int code = 0;
        T1 data = null;
        try {
            JSONArray arr = new JSONArray(object);
            if (arr.length() > 0) {
                code = arr.getInt(0);
            }
            if (arr.length() > 1) {
                message = arr.getString(1);
            }
            if (arr.length() > 2) {
                // From here on object holds the payload, so rawJson stores that payload rather
                // than the whole response: for [1,"ok","{}"] rawJson ends as {}.
                object = arr.getString(2);
            }
            if (code == 1) {
                data = GsonUtils.fromJson(object, token);
            }
        } catch (JSONException e) {
            // A malformed array is only logged; the result keeps whatever was read before the
            // failure, so a body that is not an array gives code 0 and isSuccess() false.
            e.printStackTrace();
        }
        if (1 == code) {
            return new ApiResult<T1>().setData(data).setMessage(message).setCode(code).setRawJson(object);
        }
        return new ApiResult<T1>().setData(data).setMessage(message).setCode(code).setRawJson(object);
    }

    public static <T> ApiResult<T> parseWithClass(String object, Class<T> cls) {
        int code = 0;
        String message = null;
        T data;
        try {
            JSONArray arr = new JSONArray(object);
            if (arr.length() > 0) {
                code = arr.getInt(0);
            }
            if (arr.length() > 1) {
                message = arr.getString(1);
            }
            if (arr.length() > 2) {
                object = arr.getString(2);
            }
            if (code == 1) {
                data = GsonUtils.fromJson(object, cls);
                return new ApiResult<T>().setData(data).setMessage(message).setCode(code).setRawJson(object);
            }
            // A non-success code returns here with data left null and the payload string still in
            // rawJson.
            return new ApiResult<T>().setMessage(message).setCode(code).setRawJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data = null;
        return new ApiResult<T>().setData(data).setMessage(message).setCode(code).setRawJson(object);
    }

    /**
     * Reads code, message and payload but never decodes data, leaving callers to work from
     * rawJson.
     */
    public static <T> ApiResult<T> parse(String object) {
        int code = 0;
        String message = null;
        try {
            JSONArray arr = new JSONArray(object);
            if (arr.length() > 0) {
                code = arr.getInt(0);
            }
            if (arr.length() > 1) {
                message = arr.getString(1);
            }
            if (arr.length() > 2) {
                object = arr.getString(2);
            }
            return new ApiResult<T>().setMessage(message).setCode(code).setRawJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ApiResult<T>().setMessage(message).setCode(code).setRawJson(object);
        }
    }

    public RequestUrl getCall() {
        return this.call;
    }

    public ApiResult<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public ApiResult<T> setData(T data) {
        this.data = data;
        return this;
    }

    public ApiResult<T> setRawJson(String s) {
        this.rawJson = s;
        return this;
    }

    protected ApiResult<T> setCall(RequestUrl call) {
        this.call = call;
        return this;
    }

    public ApiResult<T> setStatus(RetStatus status) {
        this.status = status;
        return this;
    }

    public RetStatus getStatus() {
        return this.status;
    }

    public ApiResult<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Success means exactly code 1; any other value, including the default 0 after a parse
     * failure, is a failure.
     */
    public boolean isSuccess() {
        return 1 == this.code;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
