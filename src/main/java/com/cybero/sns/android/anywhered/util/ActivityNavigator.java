/*
 * Builds and launches an Activity transition in a fluent style: from() binds the calling Activity,
 * to() and the put...2 methods collect the target class and extras, and start() assembles the
 * Intent and launches it. Every builder call returns the same instance, so a chain ends with
 * start(). The static listener is shared by all navigators and brackets each launch with onStart,
 * then onFinish or onError.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import java.io.Serializable;

public class ActivityNavigator {

    /**
     * Callbacks around start(): onStart runs before the Intent is set up, onFinish after the
     * launch call returns, and onError receives any Throwable thrown in between, in which case
     * onFinish is skipped.
     */
    public static interface Listener {

        public void onStart(Activity curActivity, Class<?> nextClass);

        public void onError(Activity curActivity, Class<?> nextClass, Throwable e);

        public void onFinish(Activity curActivity, Class<?> nextClass);
    }

    private Activity activity;
    private Intent intent;
    /**
     * A negative value selects startActivity; zero or more selects startActivityForResult with
     * this code.
     */
    private int requestCode = -1;
    private Class<?> targetClass;
    private ActivityOptionsCompat options;
    /**
     * Animation resource ids; the transition is overridden only when both are above zero and no
     * options are set.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;
    private Bundle extras;
    /**
     * Static, so one listener serves every navigator instance.
     */
    private static Listener listener;

    private ActivityNavigator() {
        super();
        intent = new Intent();
    }

    public static ActivityNavigator from(Activity activity) {
        ActivityNavigator an = new ActivityNavigator();
        an.activity = activity;
        return an;
    }

    /**
     * Creates the extras Bundle on first use, so the put calls and start() share one instance.
     */
    private Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public ActivityNavigator addFlags(int bits) {
        if (intent != null) {
            intent.addFlags(bits);
        }
        return this;
    }

    public ActivityNavigator to(Class<?> cls) {
        targetClass = cls;
        return this;
    }

    public ActivityNavigator putInt2(String key, int value) {
        getExtras().putInt(key, value);
        return this;
    }

    public ActivityNavigator putSerializable2(String key, Serializable value) {
        getExtras().putSerializable(key, value);
        return this;
    }

    public ActivityNavigator putString2(String key, String value) {
        getExtras().putString(key, value);
        return this;
    }

    public ActivityNavigator putBoolean2(String key, boolean value) {
        getExtras().putBoolean(key, value);
        return this;
    }

    /**
     * Returns quietly, with no callbacks, if the activity or target class is missing. Extras are
     * attached even when nothing was put, as an empty Bundle.
     */
    public void start() {
        try {
            if ((intent == null) || (activity == null) || (targetClass == null)) {
                return;
            }

            if (listener != null) {
                listener.onStart(activity, targetClass);
            }

            intent.setClass(activity, targetClass);
            intent.putExtras(getExtras());

            if (options == null) {
                if (requestCode < 0) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                // Called right after the launch so the override applies to that transition.
                if ((enterAnim > 0) && (exitAnim > 0)) {
                    activity.overridePendingTransition(enterAnim, exitAnim);
                }
            } else {
                // With options, ActivityCompat passes their Bundle to the launch; enterAnim and
                // exitAnim are not used on this path.
                if (requestCode < 0) {
                    ActivityCompat.startActivity(activity, intent, options.toBundle());
                } else {
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
                }
            }

            if (listener != null) {
                listener.onFinish(activity, targetClass);
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(activity, targetClass, e);
            }
        }
    }
}
