/*
 * Tracks whether the app is in the foreground by debouncing activity resume and pause events on
 * the main-looper handler. Each resume cancels a pending pause runnable and schedules the resume
 * runnable after DELAYED ms, and each pause does the reverse. A switch between activities (pause,
 * then resume within the delay) therefore never flips the state. The runnables log and change
 * isForeground only on a real transition, and detach cancels both pending runnables.
 */
package org.dordario.im.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ActivityLifeCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityLifeCallbacks.class.getSimpleName();

    private boolean isForeground = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    /**
     * Delay in milliseconds, as postDelayed expects.
     */
    private final static int DELAYED = 800;

    public ActivityLifeCallbacks(Context context) {
        this.context = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.v(TAG, activity.getComponentName().getClassName() + "  onActivityResumed");
        // Example: A pauses at 0 ms, scheduling background at 800 ms; B resumes at 100 ms, which
        // cancels that and schedules foreground at 900 ms, a no-op since isForeground is still
        // true.
        handler.removeCallbacks(onPausedRunnable);
        handler.postDelayed(onResumedRunnable, DELAYED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v(TAG, activity.getComponentName().getClassName() + "  onActivityPaused");
        handler.removeCallbacks(onResumedRunnable);
        handler.postDelayed(onPausedRunnable, DELAYED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private Runnable onPausedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isForeground) {
                Log.v("SUGRAM_SDK", "SGStat trigger onBackground");
                isForeground = false;
            }
        }
    };

    private Runnable onResumedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isForeground) {
                Log.v("SUGRAM_SDK", "SGStat trigger onForeground");
                isForeground = true;
            }
        }
    };

    public final void detach() {
        handler.removeCallbacks(onResumedRunnable);
        handler.removeCallbacks(onPausedRunnable);
        // Drops the held context after pending callbacks are cancelled.
        context = null;
    }
}
