/*
 * Supplies a host Activity and a way to launch intents for a result.
 */
package me.belnovo.zhibo.lifecycle;

import android.app.Activity;
import android.content.Intent;

public interface ActivityProvider {
    Activity getActivity();

    void launchForResult(Intent intent, int requestCode);
}
