/*
 * Builds profile-change requests, an avatar upload and a user-info update, as CachedRequest
 * objects for server paths, and runs them through the inherited execute with the caller's
 * ResponseHandler. Each request adds an ek parameter taken from the current time in milliseconds.
 */
package me.belnovo.zhibo.model;

import android.app.Activity;

import java.io.File;

import me.belnovo.zhibo.lifecycle.CallbackRegistry;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.net.request.CachedRequest;
import me.belnovo.zhibo.utils.http.RequestParams;

public class UserTask extends RequestFactory {
    public UserTask(CallbackRegistry<Activity> activity) {
        super(activity);
    }

    // 目前原样返回
    private static String identity(String str){
        return str;
    }

    public void uploadAvatar(File imgFile, ResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.addFile("file", imgFile);
        params.addParam("ek", identity(String.valueOf(System.currentTimeMillis())));
        execute(new CachedRequest("/m/updateuseravatar", params), handler);
    }

    public void updateUserInfo(String name,Sex sex,String signature,String areacode, ResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.addParam("userName",name);
        params.addParam("sex",sex);
        params.addParam("signature",signature);
        params.addParam("areaId",areacode);
        params.addParam("ek", identity(String.valueOf(System.currentTimeMillis())));
        execute(new CachedRequest("/m/updateuserinfo", params), handler);
    }

    public enum Sex{
        /**
         * Each constant carries a one-letter code: u, m or f.
         */
        Unknow("u"),Man("m"),Woman("f");
        public final String code;

        Sex(String code) {
            this.code = code;
        }

        /**
         * Returns the code, so converting Woman to a string gives f.
         */
        @Override
        public String toString() {
            return code;
        }
    }
}
