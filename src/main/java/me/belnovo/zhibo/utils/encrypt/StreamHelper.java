/*
 * Wraps synchronized native byte-array routines from the library named truss, and adds helpers
 * that convert Strings through UTF-8 and Base64. Class initialization loads the library and runs
 * init once, before any method here can run.
 */
package me.belnovo.zhibo.utils.encrypt;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.utils.AppContext;

public class StreamHelper {

    static {
        // Loading must come first, since the native init cannot be bound before its library is
        // present; if either step throws, class initialization fails and later uses of the class
        // fail too.
        System.loadLibrary("truss");
        init(AppContext.getContext(), ApiConfig.INSTANCE.getSignKey());
    }

    /**
     * 加密
     */
    public synchronized static native byte[] enc(byte[] srcStr);
    public synchronized static native byte[] enc1(byte[] srcStr);

    /**
     * 加密
     */
    public synchronized static native byte[] enc2(byte[] data);

    public static String enc2ToBase64(String url) {
        String stringBase64 = null;
        try {
            // Base64.DEFAULT wraps long output and ends with a newline; a null url throws rather
            // than returning null.
            stringBase64 = new String(Base64.encode(enc2(url.getBytes("UTF-8")), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBase64;
    }

    /**
     * 解密
     */
    public synchronized static native byte[] dec(byte[] srcStr);
    public synchronized static native byte[] dec1(byte[] srcStr);

    /**
     * 解密
     */
    public synchronized static native byte[] dec2(byte[] srcStr);

    /**
     * 初始化
     */
    public synchronized static native boolean init(Context ctx, String publickey);

    /**
     * 加密
     */
    public static byte[] encString(String srcStr) {
        byte[] data = null;
        // Null in gives null out; UTF-8 is a required charset, so the catch branch is not expected
        // to run.
        if (srcStr != null) {
            try {
                data = enc(srcStr.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 解密
     */
    public static String decToString(byte[] byteStr) {
        String data = null;
        if (byteStr != null) {
            try {
                data = new String(dec(byteStr), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
