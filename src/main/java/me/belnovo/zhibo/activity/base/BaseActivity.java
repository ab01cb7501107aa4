/*
 * Base activity that wraps screen content in a toolbar layout, runs a fixed view setup sequence,
 * records its lifecycle stage and passes each lifecycle event on to registered callbacks. The
 * final setContentView overloads, setContentLayout and the no-toolbar variants all route through
 * setContentWithToolbar, which chooses the toolbar and then runs setupToolbar. setupToolbar calls
 * the initViews, initEvents and loadData hooks in that order, and subclasses override those hooks.
 * Each lifecycle override stores a stage number in lifecycleState, logs, calls the superclass and
 * then notifies listeners in registration order. The first listener is the AsyncTaskManager added
 * in onCreate.
 */
package me.belnovo.zhibo.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.lifecycle.AsyncTaskManager;
import me.belnovo.zhibo.lifecycle.CallbackRegistry;
import me.belnovo.zhibo.lifecycle.LifecycleCallback;
import me.belnovo.zhibo.utils.ActivityResultHandler;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.ViewUtils;
import me.belnovo.zhibo.utils.b.StatusBarUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CallbackRegistry<Activity> {

    /**
     * This is null when content was set with -1 or not yet set; the title view, the right button
     * and getActionbarContainer all depend on it.
     */
    private Toolbar toolbar;
    /**
     * titleView and rightActionView are only looked up when a toolbar exists; setTitle falls back
     * to the platform title when titleView is null.
     */
    private TextView titleView;
    private TextView rightActionView;
    private ViewGroup actionbarContainer;
    /**
     * Created lazily by addCallback and null until the first registration, which is why every
     * lifecycle method checks it before looping.
     */
    private List<LifecycleCallback<Activity>> lifecycleListeners;
    private AsyncTaskManager lifecycleHelper = new AsyncTaskManager();
    /**
     * Stage code: -1 before onCreate, then 0 create, 1 start, 2 resume, 3 pause, 4 stop, 5
     * destroy, as set by the overrides below.
     */
    private int lifecycleState = -1;
    /**
     * When set, it receives every onActivityResult after the superclass has handled it.
     */
    ActivityResultHandler resultHandler;
    /**
     * Unregistered in onDestroy when non-null; this class never registers it itself.
     */
    MyReceiver closeReceiver;

    /**
     * When a toolbar exists, initViews runs twice, first with the toolbar and then with the
     * content root, so overrides that look views up on the activity run in both calls. Events are
     * wired after views exist, and data loads last.
     */
    private void setupToolbar() {
        if (getToolbar() != null) {
            // Blanks the toolbar's built-in title; titles are shown through titleView instead (see
            // setTitle).
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.actionbar_return_stlib);
            titleView = (TextView) getToolbar().findViewById(R.id.tv_actionbar_title);
            rightActionView = (TextView) getToolbar().findViewById(R.id.btn_actionbar_right_0);
            this.initViews(toolbar);
        }
        this.initViews(getRootView());
        this.initEvents();
        loadData();
    }


    /**
     * Finishes the activity in its activity field whenever any broadcast arrives, so that field
     * must be assigned before registering; the isFinishing check skips a second finish call.
     */
    public class MyReceiver extends BroadcastReceiver {
        BaseActivity activity;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void initViews(View rootView) {

    }

    protected void initEvents() {

    }

    protected void loadData() {
    }

    /**
     * Requires a toolbar layout that contains the right-button view. Returns the view so callers
     * can style it further.
     */
    public final TextView setRightButton(String text, View.OnClickListener listener) {
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(text);
        rightActionView.setOnClickListener(listener);
        return rightActionView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.resultHandler != null) {
            resultHandler.handleResult(requestCode, resultCode, data);
        }
    }

    public interface ActionCallback {
        void execute();
    }

    /**
     * The flag is not read here and the callback always runs at once. Back uses 0 and
     * finishActivity uses 1, so an override can tell the two apart and intercept them.
     */
    public void runAction(int flag, ActionCallback callback) {
        callback.execute();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Registered before anything else, so the task manager is the first listener to hear each
        // event.
        this.addCallback(this.lifecycleHelper);
        StatusBarUtils.setStatusBarColor(this, Color.BLACK, false);
        super.onCreate(savedInstanceState);
        // The first activity created becomes the app-wide context holder; later activities leave
        // it unchanged.
        if (AppContext.getContext() == null) {
            AppContext.setContext(this);
        }
        this.logLifecycle("onCreate");
        this.lifecycleState = 0;
        if (this.lifecycleListeners != null) {
            for (LifecycleCallback<Activity> c : this.lifecycleListeners) {
                // Listeners run after super.onCreate and after the state is set, so they see stage
                // 0.
                c.onCreate(this);
            }
        }
    }

    /**
     * toolbarResId 0 wraps the content in the default toolbar layout, -1 sets it without a toolbar,
     * any other value is the id of a toolbar inside the content.
     */
    public final void setContentWithToolbar(View content, int toolbarResId) {
        // Example: setContentView(view) passes 0, so the content is added at full size into the
        // base layout, which holds base_activity_toolbar.
        if (toolbarResId == 0) {
            ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base_stlib, null, false);
            container.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(container);
            toolbar = (Toolbar) container.findViewById(R.id.base_activity_toolbar);
        } else if (toolbarResId == -1) {
            // The toolbar field is not assigned here, so on a first call it stays null and
            // setupToolbar skips the toolbar steps.
            super.setContentView(content);
        } else {
            super.setContentView(content);
            // The lookup happens after the content is attached; an id that is not found leaves the
            // toolbar null, so the toolbar steps are skipped.
            toolbar = (Toolbar) this.findViewById(toolbarResId);
        }
        // Every content change repeats the whole setup, including loadData.
        setupToolbar();
    }

    public final void setContentViewNoToolbar(View content){
        setContentWithToolbar(content,-1);
    }


    public final void setContentLayout(int layoutResId, int toolbarResId) {
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(layoutResId, null, false);
        setContentWithToolbar(layout, toolbarResId);
    }

    public void finishActivity() {
        this.runAction(1, new ActionCallback() {
            public void execute() {
                finish();
            }
        });
    }

    protected void onDestroy() {
        this.lifecycleState = 5;
        this.logLifecycle("onDestory");
        // The receiver is unregistered before super.onDestroy; listeners are told afterwards.
        if (this.closeReceiver != null) {
            this.unregisterReceiver(this.closeReceiver);
        }
        super.onDestroy();
        if (this.lifecycleListeners != null) {
            for (LifecycleCallback<Activity> c : this.lifecycleListeners) {
                c.onDestroy(this);
            }
        }
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        this.lifecycleState = 3;
        this.logLifecycle("onPause");
        super.onPause();
        if (this.lifecycleListeners != null) {
            for (LifecycleCallback<Activity> c : this.lifecycleListeners) {
                c.onPause(this);
            }
        }
    }

    protected void onResume() {
        MobclickAgent.onResume(this);
        this.lifecycleState = 2;
        this.logLifecycle("onResume");
        super.onResume();
        if (this.lifecycleListeners != null) {
            for (LifecycleCallback<Activity> c : this.lifecycleListeners) {
                c.onResume(this);
            }
        }
    }

    protected void onStart() {
        this.lifecycleState = 1;
        this.logLifecycle("onStart");
        super.onStart();
        if (this.lifecycleListeners != null) {
            for (LifecycleCallback<Activity> c : this.lifecycleListeners) {
                c.onStart(this);
            }
        }
    }

    protected void onStop() {
        this.lifecycleState = 4;
        this.logLifecycle("onStop");
        super.onStop();
        if (this.lifecycleListeners != null) {
            for (LifecycleCallback<Activity> c : this.lifecycleListeners) {
                c.onStop(this);
            }
        }
    }

    final void logLifecycle(String msg) {
        Log.d("baseactivity", msg);
    }

    @Override
    public void addCallback(LifecycleCallback<Activity> callback) {
        if (this.lifecycleListeners == null) {
            this.lifecycleListeners = new ArrayList<>();
        }
        this.lifecycleListeners.add(callback);
    }

    @Override
    public void removeCallback(LifecycleCallback<Activity> callback) {
        // A null callback or a list that was never created is ignored; List.remove drops only the
        // first equal entry.
        if (this.lifecycleListeners != null && callback != null) {
            this.lifecycleListeners.remove(callback);
        }
    }

    public AsyncTaskManager getLifecycleHelper() {
        return lifecycleHelper;
    }

    public int getLifecycleState() {
        return lifecycleState;
    }

    public ViewGroup getActionbarContainer() {
        // Cached after the first lookup. Needs a toolbar, because getToolbar() is dereferenced
        // directly.
        if (actionbarContainer == null) {
            actionbarContainer = (ViewGroup) getToolbar().findViewById(R.id.rl_actionbar_default);
        }
        return actionbarContainer;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home/up closes through finishActivity, yet the superclass result is still
                // returned.
                finishActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        this.runAction(0, new ActionCallback() {
            public void execute() {
                // BaseActivity.super reaches AppCompatActivity's back handling from inside the
                // anonymous class.
                BaseActivity.super.onBackPressed();
            }
        });
    }

    public void setTitle(CharSequence title) {
        // Both setTitle overloads prefer the toolbar's title view and use the platform title only
        // when none was found.
        if (titleView == null) {
            super.setTitle(title);
        } else {
            this.titleView.setText(title);
        }
    }

    public void setTitle(int titleId) {
        if (this.titleView != null) {
            this.titleView.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    public void addToActionbarCenter(View view) {
        ViewUtils.setViewSize(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getActionbarContainer().addView(view);
        // Adds a right padding of actionbar_nav_width and keeps the view's other padding values.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.actionbar_nav_width), view.getPaddingBottom());
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflated with no parent, so the resource's root layout params are ignored;
        // setContentWithToolbar adds it at MATCH_PARENT.
        this.setContentView(getLayoutInflater().inflate(layoutResID, null, false));
    }

    @Override
    public final void setContentView(View view) {
        // Always uses the default toolbar layout; setContentViewNoToolbar or setLayoutNoToolbar
        // avoid it.
        this.setContentWithToolbar(view, 0);
    }

    public final void setLayoutNoToolbar(int layoutResID) {
        this.setContentLayout(layoutResID, -1);
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final ViewGroup getRootView() {
        // The platform content frame, which holds either the base toolbar layout or the raw
        // content.
        return (ViewGroup) findViewById(android.R.id.content);
    }
}
