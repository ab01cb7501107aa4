/*
 * Bridges a WebView page to native code. The page calls setData, which stores the string and, when
 * a listener is set, hands it over twice: at once to onGetData on the JavaScript bridge thread,
 * then through MyHandler to onGetDataUIThread on the handler's Looper thread. setOnGetDataListener
 * must run before the page sends data, or that call dispatches nothing.
 */
package me.belnovo.zhibo.bean.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import me.belnovo.zhibo.utils.ToastUtils;

public class JsObject {

    /**
     * Each JsObject has its own handler, and each setData call replaces its listener.
     */
    MyHandler handler = new MyHandler();

    Context context;

    String data;

    public JsObject(Context context) {
        this.context = context;
    }

    public void alter(String str) {
        ToastUtils.show(str);

    }

    /**
    获取 H5 Message 数据, 由 js 调用
     @params data: 从 H5 获取的数据
     */
    @JavascriptInterface
    public void setData(String data) {
        this.data = data;
        if (onGetDataListener != null) {
            onGetDataListener.onGetData(data);
            // The handler keeps its own listener reference, so replacing onGetDataListener reaches
            // the UI-thread call only at the next setData.
            handler.setListener(onGetDataListener);
            Message message = new Message();
            message.obj = data;
            message.what = MyHandler.WHAT_SET_DATA;
            handler.sendMessage(message);
        }
        Log.d("Test", "setData:" + data);
    }

    static class MyHandler extends Handler {

        static final int WHAT_SET_DATA = 1;

        OnGetDataListener listener;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SET_DATA:
                    // Null data from the page reaches the listener as null.
                    listener.onGetDataUIThread((String) msg.obj);
                    break;
                default:
                    break;
            }
        }

        public void setListener(OnGetDataListener listener) {
            this.listener = listener;
        }
    }

    public static class OnGetDataListener {
        /**
         *在子线程中执行 但在 javaScript 调用方的线程中执行的
         */
        public void onGetData(String data) {

        }

        /**
         *在UI线程中执行
         */
        public void onGetDataUIThread(String data) {

        }
    }

    OnGetDataListener onGetDataListener;

    public void setOnGetDataListener(OnGetDataListener onGetDataListener) {
        this.onGetDataListener = onGetDataListener;
    }
}
