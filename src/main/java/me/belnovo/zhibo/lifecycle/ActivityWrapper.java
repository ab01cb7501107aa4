/*
 * Adapts an Activity to ActivityProvider; launchForResult calls the wrapped activity's
 * startActivityForResult, so the result returns to that activity.
 */
package me.belnovo.zhibo.lifecycle;

import android.app.Activity;
import android.content.Intent;

public class ActivityWrapper implements ActivityProvider {
    final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void launchForResult(Intent intent, int requestCode) {
        this.activity.startActivityForResult(intent, requestCode);
    }
}
