/*
 * Keeps a list of AsyncTask objects so they can be cancelled together. addTask and removeTask
 * prune finished tasks on every call, and cancelAllTasks cancels each running task with
 * interruption and then empties the list. As a LifecycleCallback, its create callback runs
 * cancelAllTasks, and every callback casts the callee to Activity.
 */
package me.belnovo.zhibo.lifecycle;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AsyncTaskManager implements LifecycleCallback {
    /**
     * Null until the first addTask; every other method checks for null before using it.
     */
    List<AsyncTask> tasks;

    /**
     * Finished tasks are gathered into a second list and removed afterwards, because removing
     * inside the for-each loop would throw ConcurrentModificationException.
     */
    private void removeFinishedTasks() {
        List removes = null;
        if (this.tasks != null) {
            for (AsyncTask task : this.tasks) {
                if (task.getStatus() == AsyncTask.Status.FINISHED) {
                    if (removes == null) {
                        removes = new ArrayList();
                    }
                    removes.add(task);
                }
            }
            if (removes != null) {
                this.tasks.removeAll(removes);
            }
        }
    }

    public void onCreateActivity(Activity activity) {
    }

    public void addTask(AsyncTask task) {
        if (this.tasks == null) {
            this.tasks = new ArrayList();
        }
        // A task already in the list is not added twice.
        if (!this.tasks.contains(task)) {
            this.tasks.add(task);
        }
        removeFinishedTasks();
    }

    @Override
    public void onCreate(Object callee) {
        // The callee must be an Activity, or the cast throws ClassCastException.
        cancelAllTasks((Activity) callee);
    }

    public void onStartActivity(Activity activity) {
    }

    public void removeTask(AsyncTask task) {
        if (task != null && this.tasks != null) {
            this.tasks.remove(task);
        }
        removeFinishedTasks();
    }

    @Override
    public void onStart(Object callee) {
        onPauseActivity((Activity) callee);
    }

    public void onResumeActivity(Activity activity) {
    }

    @Override
    public void onResume(Object callee) {
        onResumeActivity((Activity) callee);
    }

    public void onPauseActivity(Activity activity) {
    }

    @Override
    public void onPause(Object callee) {
        onStartActivity((Activity) callee);
    }

    public void cancelAllTasks(Activity activity) {
        if (this.tasks != null) {
            for (AsyncTask task : this.tasks) {
                // Pending tasks are not cancelled, yet clear() below still drops them from the
                // list.
                if (task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled()) {
                    task.cancel(true);
                }
            }
            this.tasks.clear();
        }
    }

    @Override
    public void onStop(Object callee) {
        onCreateActivity((Activity) callee);
    }

    public void onDestroyActivity(Activity activity) {
    }

    @Override
    public void onDestroy(Object callee) {
        onDestroyActivity((Activity) callee);
    }
}
