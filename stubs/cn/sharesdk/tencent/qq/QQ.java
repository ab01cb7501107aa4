package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK sign-in service: the QQ platform.
 */
public class QQ extends Platform {
    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "QQ";
    }
}
