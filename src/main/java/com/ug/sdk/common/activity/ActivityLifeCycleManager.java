/*
 * Acts as one process-wide hub that passes Activity lifecycle events on to listeners registered
 * under string keys. The host Activity is expected to call the matching method here from each of
 * its own callbacks. Each such method logs the event under Constants.TAG and hands the same
 * arguments to every listener currently in the map. The listener map is the only shared state. It is
 * a ConcurrentHashMap, so a listener may be added or removed during a dispatch, from any thread or
 * by a listener itself, without breaking it. Listeners are called in the map's iteration order,
 * which does not follow registration order.
 */
package com.ug.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: 这个类用于管理SDK的activity生命周期
 */
public class ActivityLifeCycleManager {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * take the unlocked fast path in getInstance.
     */
    private static volatile ActivityLifeCycleManager instance;

    /**
     * Keyed by a caller-chosen name, so a module can replace or remove its own listener without
     * holding a reference to it; one key holds at most one listener.
     */
    private Map<String, IActivityLifeCycleListener> listeners;

    private ActivityLifeCycleManager() {
        listeners = new ConcurrentHashMap<String, IActivityLifeCycleListener>();
    }

    /**
     * Double-checked locking: the outer null test avoids locking after the first call, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static ActivityLifeCycleManager getInstance() {
        if (instance == null) {
            synchronized (ActivityLifeCycleManager.class) {
                if (instance == null) {
                    instance = new ActivityLifeCycleManager();
                }
            }
        }

        return instance;
    }

    /**
     * 添加监听
     **/
    public void addListener(String key, IActivityLifeCycleListener listener) {
        // TextUtils.isEmpty treats both null and an empty string as empty, so such keys are logged
        // and dropped instead of stored.
        if (TextUtils.isEmpty(key)) {
            LLog.w(Constants.TAG, "ActivityLifeCycleManager::addListener failed." + "key is empty.");
            return;
        }

        // Registering again under an existing key replaces the earlier listener, which then
        // receives no further events.
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
        listeners.put(key, listener);
    }

    /**
     * 移除监听
     **/
    public void removeListener(String key) {
        // Removing a key that was never added does nothing.
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    /**
     * 结果返回
     **/
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LLog.d(Constants.TAG, "ug== onActivityResult called");
        // requestCode and resultCode are passed through unchanged, so each listener must check
        // requestCode itself, for example against Constants.ActivityRequestCode, to ignore results
        // meant for others.
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 创建
     **/
    public void onCreate(Activity activity) {
        LLog.d(Constants.TAG, "ug== onCreate called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onCreate(activity);
        }
    }

    /**
     * 启动
     **/
    public void onStart(Activity activity) {
        LLog.d(Constants.TAG, "ug== onStart called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onStart(activity);
        }
    }

    /**
     * 暂停
     **/
    public void onPause(Activity activity) {
        LLog.d(Constants.TAG, "ug== onPause called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onPause(activity);
        }
    }

    /**
     * 重新唤醒
     **/
    public void onResume(Activity activity) {
        LLog.d(Constants.TAG, "ug== onResume called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LLog.d(Constants.TAG, "ug== onNewIntent called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onNewIntent(activity, intent);
        }
    }

    /**
     * 停止
     **/
    public void onStop(Activity activity) {
        LLog.d(Constants.TAG, "ug== onStop called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onStop(activity);
        }
    }

    /**
     * 销毁
     **/
    public void onDestroy(Activity activity) {
        LLog.d(Constants.TAG, "ug== onDestroy called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        LLog.d(Constants.TAG, "ug== onRestart called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onRestart(activity);
        }
    }

    public void onBackPressed(Activity activity) {
        LLog.d(Constants.TAG, "ug== onBackPressed called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LLog.d(Constants.TAG, "ug== onConfigurationChanged called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Android calls attachBaseContext before onCreate, so listeners may see this call before
     * onCreate for the same activity.
     */
    public void attachBaseContext(Activity activity, Context context) {
        LLog.d(Constants.TAG, "ug== attachBaseContext called");
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.attachBaseContext(activity, context);
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        LLog.d(Constants.TAG, "ug== onRequestPermissionResult called");
        // Every listener receives the same permissions and grantResults arrays, so a listener that
        // changes them changes what later listeners see.
        for (IActivityLifeCycleListener listener : listeners.values()) {
            listener.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }
}
