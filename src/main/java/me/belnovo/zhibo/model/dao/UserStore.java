/*
 * Static accessors that keep the signed-in user's id, name and icon URL, a tv id and a first-open
 * flag in the PreferenceHelper singleton. Login state comes from the stored user id alone.
 */
package me.belnovo.zhibo.model.dao;

import android.content.Context;

import me.belnovo.zhibo.utils.PreferenceHelper;
import me.belnovo.zhibo.utils.StringUtils;

public class UserStore {

    public static void clearUserId(Context context) {
        // Only the id key is removed; the stored name and icon stay, but isLoggedIn turns false.
        PreferenceHelper.getInstance().remove("kktv_user_id");
    }

    public static void saveUserId(String userId) {
        PreferenceHelper.getInstance().putString("kktv_user_id", userId);
    }

    public static boolean isLoggedIn() {
        // True when a non-empty id is stored; a missing key reads as null.
        return !StringUtils.isEmpty(getUserId());
    }
    public static void saveUserName(String userName){
        PreferenceHelper.getInstance().putString("kktv_user_name",userName);
    }

    public static boolean isFirstOpen() {
        // Defaults to true until markNotFirstOpen stores false.
        return PreferenceHelper.getInstance().getBoolean("app_first_open",true);
    }

    public static void markNotFirstOpen() {
        PreferenceHelper.getInstance().putBoolean("app_first_open",false);
    }
    public static void saveUserIcon(String url){
        PreferenceHelper.getInstance().putString("kktv_user_icon",url);
    }
    public static String getTvId(){
        // Returns null when no tv id has been stored.
        return PreferenceHelper.getInstance().getString("kktv_tv_id",null);
    }

    public static String getUserId() {
        return PreferenceHelper.getInstance().getString("kktv_user_id", null);
    }
    public static String getUserName(){
        return PreferenceHelper.getInstance().getString("kktv_user_name", null);
    }
    public static String getUserIcon(){
        return PreferenceHelper.getInstance().getString("kktv_user_icon",null);
    }


}
