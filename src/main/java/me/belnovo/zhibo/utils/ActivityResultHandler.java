/*
 * One callback taking the same three arguments as Activity.onActivityResult.
 */
package me.belnovo.zhibo.utils;

import android.content.Intent;

/**
 * Receives an activity's results.
 */
public interface ActivityResultHandler {
    void handleResult(int requestCode, int resultCode, Intent data);
}
