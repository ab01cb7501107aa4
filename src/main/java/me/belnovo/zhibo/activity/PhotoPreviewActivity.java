/*
 * Empty activity: it overrides the view, event and data hooks with empty bodies and never calls
 * the base versions.
 */
package me.belnovo.zhibo.activity;

import android.view.View;

import me.belnovo.zhibo.activity.base.BaseActivity;

public class PhotoPreviewActivity extends BaseActivity {

    @Override
    protected void initViews(View root) {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {

    }
}
