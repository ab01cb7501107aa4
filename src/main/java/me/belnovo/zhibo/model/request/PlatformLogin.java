/*
 * Logs a user in through a third-party platform and then with the app's own server.
 * loginWithWechat and loginWithQQ build the platform and call authorizeAndLogin, which shows a
 * loading dialog and starts authorization. On success the platform's stored account data is posted
 * to the main thread and sent by postLogin to the external-login endpoint. Errors and cancellation
 * close the dialog and pass an ApiResult with a local code to the caller's onError, while the
 * server reply closes it in onStatus. onResult saves the returned user id, name and icon to
 * UserStore.
 */
package me.belnovo.zhibo.model.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

import me.belnovo.zhibo.bean.LoginBean;
import me.belnovo.zhibo.lifecycle.CallbackRegistry;
import me.belnovo.zhibo.model.RequestFactory;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.net.request.CachedRequest;
import me.belnovo.zhibo.popup.LoadingDialog;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.ThreadHelper;
import me.belnovo.zhibo.utils.http.RequestParams;

public class PlatformLogin extends RequestFactory {

    public PlatformLogin(CallbackRegistry<Activity> host) {
        super(host);
    }

    /**
     * type is the platform code as a string and becomes the source parameter; the other values go
     * out unchanged as request parameters, and icon is also kept as the fallback avatar.
     */
    private void postLogin(final Dialog dialog, final String type, String uid, String accessCode,
                           String refreshToken, String expires, final String icon, String nickname,
                           String country, String province, String city, String gender, final ResponseHandler<LoginBean> callback) {

        RequestParams params = new RequestParams();
        params.addParam("source", type);
        params.addParam("openid", uid);
        params.addParam("accessToken", accessCode);
        params.addParam("tokenSecret", refreshToken);
        params.addParam("expireTime", expires);
        params.addParam("thumbUrl", icon);
        params.addParam("name", nickname);
        params.addParam("city", city);
        params.addParam("country", country);
        params.addParam("province", province);
        params.addParam("sex", gender);
        Logger2.log("接口请求");
        this.execute(
                new CachedRequest<LoginBean>("/m/externallogin", params, LoginBean.class),
                new ResponseHandler<LoginBean>() {
                    @Override
                    public void onStatus(ApiResult<LoginBean> obj) {
                        // Forwards to the caller's callback before dismissing, and only dismisses
                        // a dialog that is still showing.
                        super.onStatus(obj);
                        if (callback != null) {
                            callback.onStatus(obj);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void onResult(ApiResult<LoginBean> obj) {
                        UserStore.saveUserId(obj.data.getUserId());
                        UserStore.saveUserName(obj.data.getName());
                        // The server thumbnail is preferred; when it is null, the platform icon
                        // passed in is stored instead.
                        UserStore.saveUserIcon(obj.data.getThumb() != null ? obj.data.getThumb() :
                                icon);
                        Logger2.log("uid:" + obj.data.getUserId());
                    }
                });
    }

    private void authorizeAndLogin(Context context, final Platform plat, final int type,
                                   final ResponseHandler<LoginBean> callback) {
        // Shown with the caller's context, and stays up until an error, a cancellation or the
        // server reply closes it.
        final Dialog dialog = new LoadingDialog(context);
        dialog.show();

        plat.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int i, Throwable t) {
                Logger2.log("onError");
                // Dismissal and the caller's callback are posted to the main thread because
                // Android dialogs must be touched there.
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (callback != null) {
                            ApiResult<LoginBean> obj = new ApiResult<>();
                            // 1001 marks a failed authorization and 1002 below a cancelled one, so
                            // callers can tell them apart through getCode().
                            obj.setCode(1001);
                            obj.setMessage("授权登录失败，请重试");
                            callback.onError(obj);
                        }
                    }
                });
            }

            public void onComplete(final Platform platform, int i, HashMap<String, Object> map) {
                Logger2.log("onComplete");
                Logger2.log(map != null ? map.toString() : "null map");
                Logger2.log("id:" + platform.getId());
                Logger2.log("username:" + platform.getDb().getUserName());
                Logger2.log("userid:" + platform.getDb().getUserId());
                Logger2.log("icon:" + platform.getDb().getUserIcon());

                // Captured here and read inside the runnable once it runs on the main thread.
                final PlatformDb db = platform.getDb();

                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.log("登录请求");
                        // Numbers become strings by concatenation: type 4 is sent as "4", and the
                        // expiry time as its decimal string.
                        postLogin(dialog, "" + type, db.getUserId(), db.getToken(), db
                                        .getTokenSecret(),
                                "" + db.getExpiresTime(),
                                db.getUserIcon(), db.getUserName(), db.get("country"),
                                db.get("province"),
                                db.get("city"), db.getUserGender(), callback);
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger2.log("onCancel");
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (callback != null) {
                            ApiResult<LoginBean> obj = new ApiResult<>();
                            obj.setCode(1002);
                            obj.setMessage("取消授权登录");
                            callback.onError(obj);
                        }
                    }
                });
            }

        });
        plat.authorize();
    }

    /**
     * The platform gets the application context, while the dialog uses the passed context; this
     * path sends source 4 and loginWithQQ sends 3.
     */
    public void loginWithWechat(Context activity, final ResponseHandler<LoginBean> handler) {
        Platform wechat = new Wechat(activity.getApplicationContext());
        authorizeAndLogin(activity, wechat, 4, handler);
    }

    public void loginWithQQ(Context activity, final ResponseHandler<LoginBean> handler) {
        Platform qq = new QQ(activity.getApplicationContext());
        authorizeAndLogin(activity, qq, 3, handler);
    }

}
